// Stand-in for the maker's in-app billing v3 library (com.ixvadex.inapppaymentv3library, served by no registry): the
// store behind it is the Play Billing stand-in, which holds no purchase unless a test's own call records one.
package com.ixvadex.inapppaymentv3library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.List;

/** Connects to the store, lists the owned in-app products and starts purchases. */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private final BillingClient billingClient;

    public IabHelper(Context context, String base64PublicKey) {
        billingClient = BillingClient.newBuilder(context).setListener((result, purchases) -> { }).enablePendingPurchases().build();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                listener.onIabSetupFinished(new IabResult(billingResult.getResponseCode(), "Setup finished."));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        com.android.billingclient.api.Purchase.PurchasesResult owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<com.android.billingclient.api.Purchase> purchases = owned.getPurchasesList();
        Inventory inventory = new Inventory();
        if (purchases != null) {
            // Only paid purchases are owned; a pending one is not yet.
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED)
                    inventory.addPurchase(new Purchase(purchase.getSku(), ""));
            }
        }
        IabResult result = new IabResult(owned.getResponseCode(), "Inventory queried.");
        new Handler(Looper.getMainLooper()).post(() -> listener.onQueryInventoryFinished(result, inventory));
    }

    /** The store cannot be reached to sell anything: the flow ends unpaid. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) {
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "The store cannot be reached; " + sku + " was not bought.");
        new Handler(Looper.getMainLooper()).post(() -> listener.onIabPurchaseFinished(result, null));
    }

    /** No purchase screen of the store was opened, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
