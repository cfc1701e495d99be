// Stand-in for the Google consent SDK (not served by any registry here): its server cannot be reached, so the update fails and the form does not load; the status is kept on the device.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;
    /** Null while the server cannot be reached, as here; only a test's own call sets an answer (is the user in the EEA). */
    static Boolean serverAnswerInEea;
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    public static void setServerAnswerForTest(Boolean inEea) {
        serverAnswerInEea = inEea;
    }

    /** Without an answer from the server the location is unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return serverAnswerInEea == null || serverAnswerInEea;
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("consent_status", status.name()).apply();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (serverAnswerInEea == null) {
                listener.onFailedToUpdateConsentInfo("Could not reach the consent server.");
            } else {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }
}
