// Stand-in for the Play Billing library (not served by any registry here): the store cannot be reached, so nothing is
// ever purchased; only a test's own call (BillingClient.setPurchasesForTest) may record a purchase.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
