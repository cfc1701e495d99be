/*
 * Holds fixed answers that set this build's behaviour across shared code, per-package broadcast
 * action names, and typed getters and setters over one private preferences file for units, ads and
 * consent. Setters write with apply, so a new value is readable at once in this process while the
 * disk write finishes in the background.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Locale;

/**
 * Build identity, broadcast actions and the app's stored settings, all in SHARED_PREFS_NAME.
 */
public class Constants {
    public static final String LOG_TAG = "WeatherNeon";
    /**
     * Every getter and setter here, and the settings screen's ads flag, read this one file.
     */
    public static final String SHARED_PREFS_NAME = "weather_neon_shared_prefs";

    private static final String KEY_USE_METRIC = "isUseMetricEnabled";
    private static final String KEY_ID_UNIT_WIND_SPEED = "idUnitWindSpeed";
    private static final String KEY_ID_UNIT_PRESSURE = "idUnitPressure";
    private static final String KEY_ADS_REMOVED = "isAdsRemoved";
    private static final String KEY_CONSENT_GDPR_TAKEN = "isConsentGDPRTaken";
    private static final String KEY_PERSONALIZED_ADS_ALLOWED = "isPersonalizedAdsAllowed";

    /**
     * With MODE_PRIVATE, only this app can read the file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** This build is the neon weather clock (3); 8 and 9 are the other glow builds. */
    public static int getApplicationWeatherClockId() {
        return 3;
    }

    /**
     * The build flags below are fixed constants, so code branching on them always takes the same
     * path in this build.
     */
    public static boolean isApplicationNeonStyle() {
        return true;
    }

    public static boolean isApplicationUnityWeather() {
        return false;
    }

    public static boolean isApplicationHuaweiNewApps() {
        return false;
    }

    public static boolean isApplicationOnePage() {
        return false;
    }

    public static boolean isApplicationWeatherClock() {
        return true;
    }

    public static boolean isApplicationAlarmClock() {
        return false;
    }

    public static boolean isApplicationContainsWeather() {
        return true;
    }

    public static boolean isWeatherApp() {
        return true;
    }

    public static boolean isOreoAndHigherApi26() {
        // True from Android 8.0 (API 26) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static int getAppVersionCode() {
        return 480;
    }

    public static String getACTION_REFRESH(Context context) {
        // Action names are prefixed with the package name, e.g. package p gives
        // "p.ACTION_REFRESH", so each installed build uses its own actions.
        return context.getPackageName() + ".ACTION_REFRESH";
    }

    public static String getACTION_ONEMINUTEBROADCAST(Context context) {
        return context.getPackageName() + ".ACTION_ONEMINUTEBROADCAST";
    }

    public static String getACTION_RESTARTSERVICEBROADCAST(Context context) {
        return context.getPackageName() + ".ACTION_RESTARTSERVICEBROADCAST";
    }

    public static String getACTION_SERVICEMESSAGE(Context context) {
        return context.getPackageName() + ".ACTION_SERVICEMESSAGE";
    }

    /**
     * °C, km and mm when true. Until the user chooses, the device locale decides: the United
     * States, Liberia and Myanmar use imperial units.
     */
    public static boolean isUseMetricEnabled(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Once a choice is stored, that choice wins; the default true passed below is never used,
        // because the key is known to exist.
        if (preferences.contains(KEY_USE_METRIC)) {
            return preferences.getBoolean(KEY_USE_METRIC, true);
        }
        String country = Locale.getDefault().getCountry();
        // Example: a device locale with country US gives false (imperial); FR gives true.
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
    }

    public static void setUseMetricEnabled(Context context, boolean isUseMetricEnabled) {
        getSharedPreferences(context).edit().putBoolean(KEY_USE_METRIC, isUseMetricEnabled).apply();
    }

    public static int getIdUnitWindSpeed(Context context) {
        // Default id 1, which matches the first spinner position on the settings screen.
        return getSharedPreferences(context).getInt(KEY_ID_UNIT_WIND_SPEED, 1);
    }

    public static int getIdUnitPressure(Context context) {
        return getSharedPreferences(context).getInt(KEY_ID_UNIT_PRESSURE, 1);
    }

    public static boolean isAdsRemoved(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_ADS_REMOVED, false);
    }

    public static void setAdsRemoved(Context context, boolean isAdsRemoved) {
        getSharedPreferences(context).edit().putBoolean(KEY_ADS_REMOVED, isAdsRemoved).apply();
    }

    /**
     * False until set, so on a fresh install consent counts as not yet taken.
     */
    public static boolean isConsentGDPRTaken(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_CONSENT_GDPR_TAKEN, false);
    }

    public static void setConsentGDPRTaken(Context context, boolean isConsentGDPRTaken) {
        getSharedPreferences(context).edit().putBoolean(KEY_CONSENT_GDPR_TAKEN, isConsentGDPRTaken).apply();
    }

    public static boolean isPersonalizedAdsAllowed(Context context) {
        // Defaults to true: personalised ads are allowed until this is set otherwise.
        return getSharedPreferences(context).getBoolean(KEY_PERSONALIZED_ADS_ALLOWED, true);
    }

    public static void setPersonalizedAdsAllowed(Context context, boolean isPersonalizedAdsAllowed) {
        getSharedPreferences(context).edit().putBoolean(KEY_PERSONALIZED_ADS_ALLOWED, isPersonalizedAdsAllowed).apply();
    }

    public static void setIdUnitWindSpeed(Context context, int idUnitWindSpeed) {
        getSharedPreferences(context).edit().putInt(KEY_ID_UNIT_WIND_SPEED, idUnitWindSpeed).apply();
    }

    public static void setIdUnitPressure(Context context, int idUnitPressure) {
        getSharedPreferences(context).edit().putInt(KEY_ID_UNIT_PRESSURE, idUnitPressure).apply();
    }

    /** The store's product id of the one-time pro purchase that removes the ads. */
    public static String getProSku() {
        // A fixed product id; it must match the id under which the product is configured in the
        // store.
        return "pro_remove_ads";
    }

    /**
     * The publisher's licence key the in-app billing v3 helper checks purchase signatures with; the
     * store stand-in of this build signs nothing, so no key is kept here.
     */
    public static String getBase64PublicKey() {
        return "";
    }
}
