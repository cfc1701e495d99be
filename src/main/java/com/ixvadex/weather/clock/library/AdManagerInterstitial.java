/*
 * Holds one shared interstitial ad and shows it on request. getInterstitialAd creates the ad
 * lazily and sets the home interstitial unit id on it. showInterstitial displays it only if ads
 * are not removed, the ad exists and it has finished loading, so the ad must be created and loaded
 * first.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;

import com.ixvadex.ads.InterstitialAdMR;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;

public class AdManagerInterstitial {
    private static AdManagerInterstitial singleton;
    Context context;
    /**
     * This field is static, so every instance shares it; it is built with the context of whichever
     * instance first calls getInterstitialAd.
     */
    static InterstitialAdMR mInterstitialAd;

    public AdManagerInterstitial(Context context) {
        this.context = context;

    }

    /**
     * The first caller's context is kept for all later calls and is used to build the ad.
     */
    public static AdManagerInterstitial getInstance(Context context) {
        if (singleton == null) {
            singleton = new AdManagerInterstitial(context);
        }
        return singleton;
    }



    public InterstitialAdMR getInterstitialAd() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAdMR(context);
            mInterstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_home));

        }
        return mInterstitialAd;
    }


    public void showInterstitial(Context context) {

        if (Constants.isAdsRemoved(context)) {
            return;
        }

        if (mInterstitialAd == null) {
            return;
        }

        // No load is started when the ad is not ready; the call only logs and returns.
        if (mInterstitialAd.isLoaded()) {
           Log.d(Constants.LOG_TAG, "ads The interstitial Show");
            mInterstitialAd.show();
        } else {
            Log.d(Constants.LOG_TAG, "ads The interstitial wasn't loaded yet.");
        }
    }
}
