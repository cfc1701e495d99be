package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixvadex.inapppaymentv3library.util.IabHelper;
import com.ixvadex.inapppaymentv3library.util.IabResult;
import com.ixvadex.inapppaymentv3library.util.Inventory;
import com.ixvadex.inapppaymentv3library.util.Purchase;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.List;

/**
 * Activity that shows the buy pro dialog and handles the in-app purchase.
 */
public class BuyProActivity extends Activity {

	Dialog dialog;
	boolean dialogShowing = false;

	// Code to buy pro
	static IabHelper billingHelper;
	/**
	 * Activity logging function
	 * 
	 * @param methodName where the error happened
	 * @param error the error message
	 */
	public static void logError(String methodName, String error) {
		Log.e(Constants.LOG_TAG, "**** WeatherClock Error: " + methodName + ":" + error);

	}

	/**
	 * Reads the developer payload of a purchase; every purchase is accepted.
	 * 
	 * @param p the purchase to check
	 * @return always true
	 */
	public static boolean verifyPurchase(Purchase p) {
		// check developer payload
		p.getDeveloperPayload();
		return true;

	}

	/**
	 * Sets up billing
	 */
	public void setupBilling() {
		final String base64EncodedPublicKey = Constants.getBase64PublicKey();

		billingHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging
		billingHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(Constants.LOG_TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					logError("onCreate",
							"Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (billingHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(Constants.LOG_TAG, "Setup successful. Querying inventory.");
				billingHelper.queryInventoryAsync(gotInventoryListener);
			}
		});
	}

	/**
	 * Starts the purchase flow for the pro version
	 */
	public void launchBuyPro() {

		Log.d(Constants.LOG_TAG, "BuyProActivity buyProButtonClicked()");
		try {
			String sku = Constants.getProSku();
			billingHelper.launchPurchaseFlow(BuyProActivity.this, sku, 123456,
					purchaseFinishedListener, "");

		} catch (Exception e) {

		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			Log.d(Constants.LOG_TAG,
					"BuyProActivity mGotInventoryListener Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (billingHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {

				BuyProActivity
						.logError("mGotInventoryListener",
								" Failed to query inventory: " + result);
				return;
			}

			Log.d(Constants.LOG_TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload. See verifyPurchase().
			 */

			String sku = Constants.getProSku();
			// Do we have the pro upgrade?
			Purchase premiumPurchase = inventory.getPurchase(sku);
			if (premiumPurchase != null
					&& BuyProActivity.verifyPurchase(premiumPurchase)) {

				Constants.setAdsRemoved(getApplicationContext(), true);
				finish();
				return;

			}

			Log.d(Constants.LOG_TAG,
					"BuyProActivity mGotInventoryListener Initial inventory query finished; enabling main UI.");
		}
	};
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(Constants.LOG_TAG, 
					"BuyProActivity mPurchaseFinishedListener result="
							+ result + ", purchase=" + purchase);

			// if we were disposed of in the meantime, quit.
			if (billingHelper == null) {
				Log.e(Constants.LOG_TAG, 
						"BuyProActivity mPurchaseFinishedListener iabHelper is null");
				return;
			}

			if (result.isFailure()) {
				Log.e(Constants.LOG_TAG, 
						"BuyProActivity mPurchaseFinishedListener result.isFailure()");
				logError("mPurchaseFinishedListener", "Error purchasing: "
						+ result);

				finish();
				return;
			}
			if (!verifyPurchase(purchase)) {
				logError("mPurchaseFinishedListener",
						"Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(Constants.LOG_TAG, 
					"BuyProActivity mPurchaseFinishedListener Purchase successful.");

			String sku = Constants.getProSku();
			if (purchase.getSku().equals(sku)) {
				Log.d(Constants.LOG_TAG, 
						"BuyProActivity mPurchaseFinishedListener Purchase is buy pro.");
				Constants.setAdsRemoved(getApplicationContext(), true);
				finish();
			}
			
		}
	};

	public void showBuyProDialog() {

		dialogShowing = true;
		dialog = new Dialog(this, R.style.Theme_Dialog);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 1.0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		StyleTextCheckBox.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(BuyProActivity.this);
		StyleTextImageButton.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(BuyProActivity.this);

		dialog.setContentView(R.layout.dialog_buy_pro);

		ImageView imageViewInfoWidget4x1 = (ImageView) this.dialog
				.findViewById(R.id.imageViewInfoWidget4x1);
		imageViewInfoWidget4x1.setVisibility(View.GONE);

		StyleTextImageButton styleTextImageButtonYes = (StyleTextImageButton) dialog
				.findViewById(R.id.styleTextImageButtonYes);

		StyleTextImageButton styleTextImageButtonNo = (StyleTextImageButton) dialog
				.findViewById(R.id.styleTextImageButtonNo);

		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				BuyProActivity.this.dialog.cancel();

				dialogShowing = false;

				finish();
			}
		});

		styleTextImageButtonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				launchBuyPro();
				BuyProActivity.this.dialog.cancel();

				dialogShowing = false;
			}
		});

		styleTextImageButtonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				BuyProActivity.this.dialog.cancel();

				dialogShowing = false;

				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(Constants.LOG_TAG, "BuyProActivity onActivityResult requestCode="
				+ requestCode + " resultCode=" + resultCode + " intent=" + data);
		if (billingHelper == null)
			return;
		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(Constants.LOG_TAG,
					"BuyProActivity onActivityResult onActivityResult handled by IABUtil.");
		}

	}

	@Override
	public void onBackPressed() {
		if (dialogShowing) {
			finish();
		} else
			super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupBilling();

		showBuyProDialog();

	}

	@Override
	protected void onPause() {

		if (dialog != null)
			dialog.dismiss();

		super.onPause();

	}

	/**
	 * Records what the billing library says the store holds: the pro product bought ("inapp") or
	 * an active subscription ("subs") removes the ads. Nothing here puts them back.
	 */
	public static void registerPurchasesAndSubscriptions(Activity activity, BillingClientLifecycle billingClientLifecycle,
			List<com.android.billingclient.api.Purchase> purchases, String type) {
		for (com.android.billingclient.api.Purchase purchase : purchases) {
			if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
					&& ("subs".equals(type) || Constants.getProSku().equals(purchase.getSku()))) {
				Constants.setAdsRemoved(activity, true);
				if (activity instanceof ActivityUnityAbstract) {
					((ActivityUnityAbstract) activity).removeAds();
				}
				return;
			}
		}
	}
}
