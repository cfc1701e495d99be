// Stand-in for the Play Billing library (not served by any registry here): the store cannot be reached, so nothing is
// ever purchased; only a test's own call (BillingClient.setPurchasesForTest) may record a purchase.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, List<Purchase>> purchasesForTest = new HashMap<>();
    private static BillingClient lastClient;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: records purchases of a type as the store would hold them, and tells the last connected client, as a
     * purchase made in the store's own flow does.
     */
    public static void setPurchasesForTest(String skuType, List<Purchase> purchases) {
        purchasesForTest.put(skuType, new ArrayList<>(purchases));
        if (lastClient != null && lastClient.ready && lastClient.listener != null) {
            lastClient.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            lastClient = this;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), null);
        }
        List<Purchase> purchases = purchasesForTest.get(skuType);
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""),
                purchases == null ? new ArrayList<>() : new ArrayList<>(purchases));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
