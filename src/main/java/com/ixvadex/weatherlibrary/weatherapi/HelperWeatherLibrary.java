package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.location.LocationManagerCompat;

import com.google.gson.Gson;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the places and their weather. A place is stored as JSON under its geoCellId; every id
 * that shows it (the app's city ids and home-screen widget ids) maps to that geoCellId. Reading
 * "from memory" hands every reader the same instance, loaded once from storage.
 */
public class HelperWeatherLibrary {
    private static final String SHARED_PREF_NAME = "weather_library_shared_pref_name";
    private static final String KEY_GEOCELLID_FOR_ID = "GEOCELLID_FOR_ID_";
    private static final String KEY_GEOCELLWEATHER = "GEOCELLWEATHER_";
    private static final String KEY_NOTIFICATION_STATUS = "notification_status";
    private static final Gson GSON = new Gson();
    /** geoCellId to the shared instance. */
    static final Map<String, GeoCellWeather> geoCellWeatherMemory = new HashMap<>();

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The place shown by the id, or null when the id is not linked or the place not stored. */
    public GeoCellWeather readGeoCellWeatherWithWidgetIdFromMemory(Context context, int appWidgetId) {
        String geoCellId = getGeoCellIdFromAppWidgetId(context, appWidgetId);
        return geoCellId == null ? null : readGeoCellWeatherFromMemory(context, geoCellId);
    }

    /** A new instance read from storage, or null. */
    public GeoCellWeather readGeoCellWeatherWithWidgetIdFromSharedPreferences(Context context, int appWidgetId) {
        String geoCellId = getGeoCellIdFromAppWidgetId(context, appWidgetId);
        return geoCellId == null ? null : readGeoCellWeatherFromSharedPreferences(context, geoCellId);
    }

    public GeoCellWeather readGeoCellWeatherFromMemory(Context context, String geoCellId) {
        synchronized (geoCellWeatherMemory) {
            GeoCellWeather geoCellWeather = geoCellWeatherMemory.get(geoCellId);
            if (geoCellWeather == null) {
                geoCellWeather = readGeoCellWeatherFromSharedPreferences(context, geoCellId);
                if (geoCellWeather != null)
                    geoCellWeatherMemory.put(geoCellId, geoCellWeather);
            }
            return geoCellWeather;
        }
    }

    private GeoCellWeather readGeoCellWeatherFromSharedPreferences(Context context, String geoCellId) {
        String json = getSharedPreferences(context).getString(KEY_GEOCELLWEATHER + geoCellId, null);
        return json == null ? null : GSON.fromJson(json, GeoCellWeather.class);
    }

    /** Makes the instance the one every reader gets, before it is stored. */
    public void writeGeoCellWeatherIntoMemory(GeoCellWeather geoCellWeather) {
        synchronized (geoCellWeatherMemory) {
            geoCellWeatherMemory.put(geoCellWeather.getGeoCellId(), geoCellWeather);
        }
    }

    public void writeGeoCellWeatherIntoSharedPreferences(Context context, GeoCellWeather geoCellWeather) {
        writeGeoCellWeatherIntoMemory(geoCellWeather);
        getSharedPreferences(context).edit()
                .putString(KEY_GEOCELLWEATHER + geoCellWeather.getGeoCellId(), GSON.toJson(geoCellWeather)).apply();
    }

    public void setGeoCellIdToAppWidgetId(Context context, int appWidgetId, String geoCellId) {
        getSharedPreferences(context).edit().putString(KEY_GEOCELLID_FOR_ID + appWidgetId, geoCellId).apply();
    }

    public String getGeoCellIdFromAppWidgetId(Context context, int appWidgetId) {
        return getSharedPreferences(context).getString(KEY_GEOCELLID_FOR_ID + appWidgetId, null);
    }

    /** Unlinks the id from its place; a place that no id shows any more is deleted. */
    public void deleteAppWidgetId(Context context, int appWidgetId) {
        GeoCellWeather geoCellWeather = readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId);
        SharedPreferences.Editor editor = getSharedPreferences(context).edit().remove(KEY_GEOCELLID_FOR_ID + appWidgetId);
        if (geoCellWeather != null) {
            geoCellWeather.getAppWidgetIds().remove(Integer.valueOf(appWidgetId));
            if (geoCellWeather.getAppWidgetIds().isEmpty()) {
                synchronized (geoCellWeatherMemory) {
                    geoCellWeatherMemory.remove(geoCellWeather.getGeoCellId());
                }
                editor.remove(KEY_GEOCELLWEATHER + geoCellWeather.getGeoCellId());
            } else {
                editor.putString(KEY_GEOCELLWEATHER + geoCellWeather.getGeoCellId(), GSON.toJson(geoCellWeather));
            }
        }
        editor.apply();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void addAppWidgetIdToGeoCellWeather(GeoCellWeather geoCellWeather, int appWidgetId) {
        if (!geoCellWeather.getAppWidgetIds().contains(appWidgetId))
            geoCellWeather.getAppWidgetIds().add(appWidgetId);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * Moves the place to the coordinates and stores it. When it left its geocell, the next expiry
     * check fetches its weather.
     */
    public static GeoCellWeather updateGeoCellWeatherLocation(Context context, GeoCellWeather geoCellWeather,
            double latitude, double longitude) {
        String geoCell = GeocellGenerator.compute(latitude, longitude);
        if (!geoCell.equals(geoCellWeather.getGeoCell()))
            geoCellWeather.setRefreshRequestedManually(true);
        geoCellWeather.setLatitude(latitude);
        geoCellWeather.setLongitude(longitude);
        geoCellWeather.setGeoCell(geoCell);
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        return geoCellWeather;
    }

    public static float getInchesFromMM(float mm) {
        return (float) (mm * 0.0393700787);
    }

    /** 2: the notification is ongoing (cannot be cleared). Nothing writes another value yet. */
    public static int getNotificationStatus(Context context) {
        return getSharedPreferences(context).getInt(KEY_NOTIFICATION_STATUS, 2);
    }
}
