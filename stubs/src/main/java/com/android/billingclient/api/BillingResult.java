// Stand-in for the Play Billing library (not served by any registry here): the store cannot be reached, so nothing is
// ever purchased; only a test's own call (BillingClient.setPurchasesForTest) may record a purchase.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
