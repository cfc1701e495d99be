// Stand-in for the Google consent SDK (not served by any registry here): its server cannot be reached, so the update fails and the form does not load; the status is kept on the device.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        listener = builder.listener;
    }

    public void load() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormError("Could not load the consent form."));
        }
    }

    public void show() {
    }

    public boolean isShowing() {
        return false;
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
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
