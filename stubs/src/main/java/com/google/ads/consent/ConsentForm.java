// Stand-in for the Google consent SDK (not served by any registry here): its server cannot be reached, so the update fails and the form does not load; the status is kept on the device. Only a test's own call makes the server answer (ConsentInformation.setServerAnswerForTest) and picks an option on the form (ConsentForm.closeForTest).
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/** The form's page comes from the consent server: it loads only while that server answers (a test's own call). */
public class ConsentForm {
    /** The form on screen, if any. */
    private static ConsentForm shown;
    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public void load() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ConsentInformation.serverAnswerInEea == null) {
                    listener.onConsentFormError("Could not load the consent form.");
                } else {
                    listener.onConsentFormLoaded();
                }
            });
        }
    }

    public void show() {
        shown = this;
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    public boolean isShowing() {
        return shown == this;
    }

    /**
     * For tests only: the user picks an option on the form on screen, which closes it; the status is kept as the SDK
     * keeps it (UNKNOWN with ad-free).
     */
    public static void closeForTest(ConsentStatus status, boolean userPrefersAdFree) {
        ConsentForm form = shown;
        if (form == null) {
            throw new IllegalStateException("No consent form is on screen.");
        }
        shown = null;
        ConsentInformation.getInstance(form.context).setConsentStatus(status);
        if (form.listener != null) {
            form.listener.onConsentFormClosed(status, userPrefersAdFree);
        }
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
