/*
 * BuilderMR holds the SDK builder and passes each option straight on to it. build then creates the
 * SDK form, and load, show and isShowing forward to that form. The listener adapter turns each SDK
 * callback into the matching ConsentFormListenerMR call, converting the SDK status into
 * ConsentStatusMR on the way.
 */
package com.ixvadex.consent;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.URL;

/**
 * Wraps the SDK consent form as ConsentInformationMR wraps ConsentInformation.
 */
public class ConsentFormMR {
	ConsentForm consentForm;
	/**
	 * Private, so a form can only come from BuilderMR.build, whose builder already carries every
	 * option set so far.
	 */
	private ConsentFormMR(BuilderMR builderMR) {
		consentForm=builderMR.builder.build();
	}
	public void load() {
		consentForm.load();
	}
	public void show() {
		consentForm.show();
	}
	public boolean isShowing() {
		return consentForm.isShowing();
	}
	public static class BuilderMR {
		ConsentForm.Builder builder;
		public BuilderMR(Context context, URL privacyUrl) {
			builder=new ConsentForm.Builder(context, privacyUrl);
		}
		/**
		 * listenerMR must not be null, because each adapter callback calls it without a check. The
		 * method returns this so that the option calls can be chained.
		 */
		public BuilderMR withListenerMR(final ConsentFormListenerMR listenerMR) {
			builder.withListener(new ConsentFormListener() {
				@Override
				public void onConsentFormLoaded() {
					listenerMR.onConsentFormLoaded();
				}

				@Override
				public void onConsentFormOpened() {
					listenerMR.onConsentFormOpened();
				}

				@Override
				public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
					// As in ConsentInformationMR, any status other than the two named ones is UNKNOWN.
					ConsentStatusMR consentStatusMR = ConsentStatusMR.UNKNOWN;
					if (consentStatus == ConsentStatus.PERSONALIZED) {
						consentStatusMR = ConsentStatusMR.PERSONALIZED;
					}
					// For example, ConsentStatus.UNKNOWN matches neither check, so it stays
					// ConsentStatusMR.UNKNOWN.
					if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
						consentStatusMR = ConsentStatusMR.NON_PERSONALIZED;
					}
					listenerMR.onConsentFormClosed(consentStatusMR, userPrefersAdFree);
				}

				@Override
				public void onConsentFormError(String errorDescription) {
					listenerMR.onConsentFormError(errorDescription);
				}
			});
			return this;
		}
		public BuilderMR withPersonalizedAdsOption() {
			builder.withPersonalizedAdsOption();
			return this;
		}
		public BuilderMR withNonPersonalizedAdsOption() {
			builder.withNonPersonalizedAdsOption();
			return this;
		}
		public BuilderMR withAdFreeOption() {
			builder.withAdFreeOption();
			return this;
		}
		public ConsentFormMR build() {
			return new ConsentFormMR(this);
		}
	}
}
