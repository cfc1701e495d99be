// Stand-in for the Google consent SDK (not served by any registry here): its server cannot be reached, so the update fails and the form does not load; the status is kept on the device.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
