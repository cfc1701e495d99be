/*
 * Callbacks of ConsentFormMR's form. Each one does nothing unless it is overridden, so a subclass
 * overrides only the events it needs.
 */
package com.ixvadex.consent;

public abstract class ConsentFormListenerMR {
	public void onConsentFormLoaded() {
	}

	public void onConsentFormOpened() {
	}

	public void onConsentFormClosed(ConsentStatusMR consentStatus, Boolean userPrefersAdFree) {
	}

	public void onConsentFormError(String errorDescription) {
	}
}
