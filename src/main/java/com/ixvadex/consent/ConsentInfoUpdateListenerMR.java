/*
 * Result of a consent info update: either the new status or an error description.
 */
package com.ixvadex.consent;

public interface ConsentInfoUpdateListenerMR {
	void onConsentInfoUpdated(ConsentStatusMR consentStatus);

	void onFailedToUpdateConsentInfo(String errorDescription);
}
