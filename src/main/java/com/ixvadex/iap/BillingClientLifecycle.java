/*
 * One instance exists per process, built by the first getInstance call. onCreate builds a new
 * client and starts connecting. When setup reports OK, queryPurchases reads the owned items of
 * each type and posts them. Each successful purchase update runs that same query again rather than
 * posting the list the update brought. onDestroy ends the connection, but only if it is ready. The
 * instance itself is the listener for both purchase updates and connection state.
 */
package com.ixvadex.iap;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Holds the process's billing connection. An observing activity connects it on create and ends it
 * on destroy; the owned purchases of each type, and those a purchase flow completes, are posted to
 * the two events.
 */
public class BillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * volatile, so the double-checked creation in getInstance makes a fully built instance visible
     * to other threads.
     */
    private static volatile BillingClientLifecycle instance;

    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();
    public final MutableLiveData<List<Purchase>> subscriptionUpdateEvent = new MutableLiveData<>();

    private final Application app;
    private BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * Only the application passed on the first call is kept; the argument of later calls is
     * ignored.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(app);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // Each onCreate replaces the field with a new client. After that, onDestroy and
        // queryPurchases act only on the most recent client.
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Skipped when the connection never became ready, so a client that is still connecting is
        // left as it is.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code posts nothing, and no retry is made here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Posts the purchases the store holds, in-app ones and subscriptions apart.
     */
    public void queryPurchases() {
        // Each type is checked on its own, so a failed subscriptions query still leaves the in-app
        // purchases posted, and the reverse.
        Purchase.PurchasesResult inapp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (inapp.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // postValue can be called from any thread; observers receive the value on the main
            // thread.
            purchaseUpdateEvent.postValue(inapp.getPurchasesList());
        }
        Purchase.PurchasesResult subs = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (subs.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            subscriptionUpdateEvent.postValue(subs.getPurchasesList());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK code, such as a cancelled purchase, or a null list posts nothing. On success
        // the full owned set is queried again.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            queryPurchases();
        }
    }
}
