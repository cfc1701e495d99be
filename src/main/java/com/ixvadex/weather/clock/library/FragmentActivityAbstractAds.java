/*
 * Base activity that owns the ad views and their lifecycle. initializeAds starts the ad SDK
 * wrapper, and once that completes it loads the bottom banner into a given layout, builds the
 * leave-app medium-rectangle banner unless the user ticked "don't show again", and starts loading
 * the interstitial. The pause, resume and destroy callbacks forward to whichever banners exist.
 * showBannerAds and closeLoadingScreen are empty hooks called from ad callbacks, for subclasses to
 * override.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixvadex.ads.AdListenerMR;
import com.ixvadex.ads.AdRequestMR;
import com.ixvadex.ads.AdSizeMR;
import com.ixvadex.ads.AdViewMR;
import com.ixvadex.ads.InitializationStatusMR;
import com.ixvadex.ads.InterstitialAdMR;
import com.ixvadex.ads.MobileAdsMR;
import com.ixvadex.ads.OnInitializationCompleteListenerMR;
import com.ixvadex.consent.ConsentInformationMR;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;

public abstract class FragmentActivityAbstractAds extends FragmentActivity {

    /**
     * Both stay null until their init methods run, which is why every lifecycle method checks them
     * first.
     */
    AdViewMR adViewGoogle, adViewGoogle300x250;

    /**
     * Built by initLeaveAppBanner but not attached to any parent here; other code has to place it
     * on screen.
     */
    public LinearLayout linearLayoutForLeaveAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate, before any content view is set by a subclass.
        setTheme(R.style.Black_Background_And_Full_Screen_Style);


        if (Constants.isApplicationUnityWeather()) {
            // The unity variant stores app style id 6 each time the activity is created.
            HelperWeatherClockLibrary.setAppStyleId(this, 6);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Banners are paused before super.onPause, resumed after super.onResume, and destroyed
        // before super.onDestroy.
        if (adViewGoogle != null) {
            adViewGoogle.pause();
            Log.d(Constants.LOG_TAG, "adViewGoogle pause");
        }
        if (adViewGoogle300x250 != null) {
            adViewGoogle300x250.pause();
            Log.d(Constants.LOG_TAG, "adViewGoogle300x250 pause");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adViewGoogle != null) {
            adViewGoogle.resume();
            Log.d(Constants.LOG_TAG, "adViewGoogle resume");
        }
        if (adViewGoogle300x250 != null) {
            adViewGoogle300x250.resume();
            Log.d(Constants.LOG_TAG, "adViewGoogle300x250 resume");

        }
    }

    @Override
    public void onDestroy() {
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }

        if (adViewGoogle300x250 != null) {
            adViewGoogle300x250.destroy();
        }

        super.onDestroy();
    }

    public void initLeaveAppBanner() {
        linearLayoutForLeaveAppAd = new LinearLayout(this);
        linearLayoutForLeaveAppAd.setOrientation(LinearLayout.HORIZONTAL);

        // Uses the medium-rectangle unit id from resources. Each call replaces the layout and ad
        // view held in the fields.
        String adUnitId = getResources().getString(R.string.admob_leave_app_banner_300x250_on_home);

        adViewGoogle300x250 = new AdViewMR(this);
        adViewGoogle300x250.setAdSize(AdSizeMR.MEDIUM_RECTANGLE);
        adViewGoogle300x250.setAdUnitId(adUnitId);

        View adView = adViewGoogle300x250.getAdView();
        linearLayoutForLeaveAppAd.addView(adView);

        AdRequestMR adRequest = getNewAdRequest(this);
        adViewGoogle300x250.loadAd(adRequest);

        // The listener is set after loadAd and its onAdLoaded does nothing, so this banner does no
        // work on load.
        adViewGoogle300x250.setAdListener(new AdListenerMR() {
                                             @Override
                                             public void onAdLoaded() {
                                             }
                                         }

        );
    }

    public void initComponentsAdsRelated_PLAYSERVICES(final LinearLayout linearLayoutForAd) {

        // With no layout there is no bottom banner, adViewGoogle stays null, and the lifecycle
        // methods skip it.
        if (linearLayoutForAd == null) {
            return;
        }

        String adUnitId = getResources().getString(R.string.admob_bottom_banner_on_home);

        adViewGoogle = new AdViewMR(this);
        adViewGoogle.setAdSize(AdSizeMR.SMART_BANNER);
        adViewGoogle.setAdUnitId(adUnitId);

        View adView = adViewGoogle.getAdView();
        linearLayoutForAd.addView(adView);

        AdRequestMR adRequest = getNewAdRequest(this);
        adViewGoogle.loadAd(adRequest);

        adViewGoogle.setAdListener(new AdListenerMR() {
                                       @Override
                                       public void onAdLoaded() {
                                           // When the banner loads, the empty showBannerAds hook
                                           // runs so a subclass can reveal the banner's container.
                                           showBannerAds();
                                       }
                                   }

        );
    }

    public void showBannerAds() {
    }

    /**
     * Static so the interstitial path can build requests from the application context. It
     * registers one fixed test device id plus every id in the test_device_ids array; with an empty
     * array only the fixed id is added. When consent does not allow personalized ads, the builder
     * is marked non-personalized before build.
     */
    public static AdRequestMR getNewAdRequest(Context context) {
        boolean isPersonalizedAdsAllowed = Constants.isPersonalizedAdsAllowed(context);

        String deviceIds[] = context.getResources().getStringArray(R.array.test_device_ids);

        AdRequestMR adRequest;
        AdRequestMR.BuilderMR adRequestBuilder = new AdRequestMR.BuilderMR();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        //real device test
            for (int i = 0; i < deviceIds.length; i++) {
                String deviceIdString = deviceIds[i];
                adRequestBuilder.addTestDevice(deviceIdString);
            }

        if (isPersonalizedAdsAllowed) {
            adRequest = adRequestBuilder.build();
        } else {
            adRequestBuilder.setPersonalizedAdsAllowedFalse();
            adRequest = adRequestBuilder.build();
        }
        return adRequest;
    }

    public void initializeAds(final LinearLayout linearLayoutForAd, final boolean use_real_device) {
        MobileAdsMR.initialize(this, new OnInitializationCompleteListenerMR() {
            @Override
            public void onInitializationComplete(InitializationStatusMR initializationStatus) {
                // Runs inside the completion callback, so no ad view is created or loaded before
                // the SDK reports it is initialized.
                initComponentsAdsRelated_PLAYSERVICES(linearLayoutForAd);

                // UI - leave app
                boolean dontShowAgainChecked = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean("is_leave_app_dont_show_again_checked", false);

                // The preference defaults to false, so the leave-app banner is built unless the
                // user has ticked "don't show again".
                if (!dontShowAgainChecked) {
                    initLeaveAppBanner();
                }

                manageInterstitialAd();
            }
        });
    }

    /**
     * Thin accessor that returns the consent wrapper's instance for the given context.
     */
    public static ConsentInformationMR getConsentInformation(Context context) {
        ConsentInformationMR consentInformation = ConsentInformationMR.getInstance(context);
        return consentInformation;
    }

    protected void closeLoadingScreen() {
    }

    /**
     * Does nothing when ads are removed. Otherwise it sets a listener on the interstitial from
     * AdManagerInterstitial and starts its first load.
     */
    protected void manageInterstitialAd() {

        final Context context = getApplicationContext();

        boolean adsRemoved = Constants.isAdsRemoved(context);
        if (adsRemoved) {
            return;
        }

        final InterstitialAdMR mInterstitialAd = AdManagerInterstitial.getInstance(context).getInterstitialAd();

        AdRequestMR adRequest = FragmentActivityAbstractAds.getNewAdRequest(context);
        mInterstitialAd.setAdListener(new AdListenerMR() {
            @Override
            public void onAdFailedToLoad(int i) {

                // A failed load only closes the loading screen; no retry is scheduled here.
                closeLoadingScreen();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
            }

            public void onAdLoaded() {
            }

            public void onAdClosed() {
                // load the next interstitial once the current one is closed
                AdRequestMR adRequest = getNewAdRequest(context);
                mInterstitialAd.loadAd(adRequest);
            }
        });

        // First load; later loads come from onAdClosed after each interstitial is closed.
        mInterstitialAd.loadAd(adRequest);
    }
}
