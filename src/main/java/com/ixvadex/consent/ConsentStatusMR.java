/*
 * Consent states that the wrappers hand to listeners in place of the SDK's own enum.
 */
package com.ixvadex.consent;

public enum ConsentStatusMR {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
