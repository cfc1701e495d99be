/*
 * Holds app-wide state in static fields: theme colors loaded on first use and a fixed opacity of
 * 50. It also provides a helper that starts a service in the way the API level allows, and it does
 * the startup work. Each color getter that takes a Context loads from HelperWeatherClockLibrary
 * only while its field still holds the sentinel, then returns the cached value. Setters overwrite
 * that cache directly. On create it registers an ActivityLifecycleHandler built with itself, and
 * unless ads are removed it initializes Mobile Ads and creates the app open ad manager; the
 * listener callbacks only log.
 */
package com.ixvadex.weather.clock.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;

public class ApplicationMain extends Application implements ActivityLifecycleHandler.LifecycleListener {
    // 2132143243 marks a color that has not been loaded yet.
    private static int integerPrimaryMainColor = 2132143243;
    private static int integerSecondaryMainColor = 2132143243;
    private static int integerPrimaryGlowColor = 2132143243;
    private static int integerPrimaryStrokeColor = 2132143243;
    private static int integerOpacity = 50;

    public static int getIntegerOpacity() {
        return integerOpacity;
    }

    /**
     * Returns the cached value without loading it, so before any load or set it returns the
     * sentinel; use the Context overload when a real color is needed.
     */
    public static int getIntegerPrimaryMainColor() {
        return integerPrimaryMainColor;
    }

    /**
     * Replaces the cached color; storing the sentinel again makes the next Context getter reload
     * it from the helper.
     */
    public static void setIntegerPrimaryMainColor(int integerPrimaryMainColor) {
        ApplicationMain.integerPrimaryMainColor = integerPrimaryMainColor;
    }

    public static void setIntegerSecondaryMainColor(int integerSecondaryMainColor) {
        ApplicationMain.integerSecondaryMainColor = integerSecondaryMainColor;
    }

    /**
     * Loads the color once and caches it. Later calls skip the helper until a setter changes the
     * field.
     */
    public static int getIntegerPrimaryMainColor(Context context) {
        if (integerPrimaryMainColor == 2132143243) {
            integerPrimaryMainColor = HelperWeatherClockLibrary.getIntegerPrimaryMainColor(context);
        }

        return integerPrimaryMainColor;
    }

    public static int getIntegerSecondaryMainColor(Context context) {
        if (integerSecondaryMainColor == 2132143243) {
            integerSecondaryMainColor = HelperWeatherClockLibrary.getIntegerSecondaryMainColor(context);
        }

        return integerSecondaryMainColor;
    }

    public static int getIntegerPrimaryGlowColor(Context context) {
        if (integerPrimaryGlowColor == 2132143243) {
            integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(context);
        }

        return integerPrimaryGlowColor;
    }

    public static void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
        ApplicationMain.integerPrimaryGlowColor = integerPrimaryGlowColor;
    }

    public static int getIntegerPrimaryStrokeColor(Context context) {
        if (integerPrimaryStrokeColor == 2132143243) {
            integerPrimaryStrokeColor = HelperWeatherClockLibrary.getIntegerPrimaryStrokeColor(context);
        }

        return integerPrimaryStrokeColor;
    }

    public static void setIntegerPrimaryStrokeColor(int integerPrimaryStrokeColor) {
        ApplicationMain.integerPrimaryStrokeColor = integerPrimaryStrokeColor;
    }

    /**
     * From API 26 on, a background start must go through startForegroundService, and the started
     * service then has to call startForeground promptly; older versions use startService.
     */
    public static void startService(Context context, Intent serviceIntent, String reason) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- startService " + reason);

        if (Constants.isOreoAndHigherApi26()) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this));

        // With ads removed, neither the SDK nor the app open ad manager is set up, so no open ad
        // is loaded or shown.
        if (!Constants.isAdsRemoved(this)) {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // No reference is kept because the manager's constructor registers itself for activity
            // and process lifecycle callbacks, which hold it from then on.
            new AppOpenManager(this);
        }
    }

    @Override
    public void onApplicationStopped() {
        Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationStopped ");
    }

    @Override
    public void onApplicationStarted() {
        Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationStarted ");
    }

    @Override
    public void onApplicationPaused() {
        Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationPaused ");

    }

    @Override
    public void onApplicationResumed() {
        Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationResumed ");
    }

    /**
     * Looks the instance up through getInstance on every call instead of storing it in a field.
     */
    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }

}
