package com.ixvadex.weather.clock.library;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.service.quicksettings.TileService;
import android.util.StateSet;

import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.qstile.TileService1;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import needle.Needle;

/**
 * The app's shared helpers: style colours, saved points and the selected city, weather refresh and
 * the remote views.
 */
public class HelperWeatherClockLibrary {

    public static int getIntegerPrimaryMainColor(Context context) {
        return ContextCompat.getColor(context, R.color.primary_main_color);
    }

    public static int getIntegerSecondaryMainColor(Context context) {
        return ContextCompat.getColor(context, R.color.secondary_main_color);
    }

    public static int getIntegerPrimaryGlowColor(Context context) {
        return ContextCompat.getColor(context, R.color.primary_glow_color);
    }

    public static int getIntegerPrimaryStrokeColor(Context context) {
        return ContextCompat.getColor(context, R.color.primary_stroke_color);
    }

    // ---- Saved cities, their ids and the selected city

    private static final String KEY_SELECTED_WEATHER_ID = "selected_weather_id";
    private static final String KEY_LAST_GEO_CELL_WEATHER_ID = "last_geo_cell_weather_id";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getSelectedWeatherId(Context context) {
        return getSharedPreferences(context).getInt(KEY_SELECTED_WEATHER_ID, -1);
    }

    /** Selects the city of the id; isSelectedWeather() of every saved city follows. */
    public static void setSelectedWeatherId(Context context, int id) {
        getSharedPreferences(context).edit().putInt(KEY_SELECTED_WEATHER_ID, id).apply();
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        String selectedGeoCellId = helperWeatherLibrary.getGeoCellIdFromAppWidgetId(context, id);
        for (GeoCellWeather geoCellWeather : getSavedGeoCellWeathers(context)) {
            boolean isSelected = geoCellWeather.getGeoCellId().equals(selectedGeoCellId);
            if (geoCellWeather.isSelectedWeather() != isSelected) {
                geoCellWeather.setSelectedWeather(isSelected);
                helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
            }
        }
    }

    /** The app's city ids are -1, -2, -3, ... in list order, clear of the positive home-screen widget ids. */
    public static int getGeoCellWeatherIdForNewSavingGeoPoint(Context context) {
        int id = getLastGeoCellWeatherId(context) - 1;
        getSharedPreferences(context).edit().putInt(KEY_LAST_GEO_CELL_WEATHER_ID, id).apply();
        return id;
    }

    /** The id handed out last; 0 before the first. */
    public static int getLastGeoCellWeatherId(Context context) {
        return getSharedPreferences(context).getInt(KEY_LAST_GEO_CELL_WEATHER_ID, 0);
    }

    /** The stored cities in list order; an id whose first fetch failed has none and is skipped. */
    private static List<GeoCellWeather> getSavedGeoCellWeathers(Context context) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        List<GeoCellWeather> list = new ArrayList<>();
        for (int id = -1; id >= getLastGeoCellWeatherId(context); id--) {
            GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, id);
            if (geoCellWeather != null)
                list.add(geoCellWeather);
        }
        return list;
    }

    public static boolean isAnyWeatherPointAdded(Context context) {
        return !getSavedGeoCellWeathers(context).isEmpty();
    }

    public static boolean isMyLocationSettedBefore(Context context) {
        return getUseMyLocationEnabledGeoCellWeather(context) != null;
    }

    public static GeoCellWeather getUseMyLocationEnabledGeoCellWeather(Context context) {
        for (GeoCellWeather geoCellWeather : getSavedGeoCellWeathers(context))
            if (geoCellWeather.isUseMyLocationEnabled())
                return geoCellWeather;
        return null;
    }

    /** The place is saved already (same geoCellId); false for null. */
    public static boolean isLocationSettedBefore(Context context, GeoCellWeather geoCellWeather) {
        if (geoCellWeather == null)
            return false;
        for (GeoCellWeather saved : getSavedGeoCellWeathers(context))
            if (saved.getGeoCellId().equals(geoCellWeather.getGeoCellId()))
                return true;
        return false;
    }

    /** Every reader gets the instance at once; it is stored off the calling thread. */
    public static void writeGeoCellWeatherIntoSharedPreferencesInBackgroundThread(final Context context,
            final GeoCellWeather geoCellWeather) {
        final HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        helperWeatherLibrary.writeGeoCellWeatherIntoMemory(geoCellWeather);
        Needle.onBackgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
            }
        });
    }

    /** Stores at once: both callers are off the UI thread already. */
    public static void setRefreshNeededCityListFlagToGeoCellWeather(Context context, GeoCellWeather geoCellWeather,
            boolean isRefreshNeeded) {
        geoCellWeather.setRefreshNeededCityList(isRefreshNeeded);
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
    }

    // ---- Weather refresh

    /**
     * Fetches the city's weather; on success stores it and broadcasts getACTION_REFRESH with its
     * "geoCellId", on failure with "isFinishedWithError". The flag is true from background refreshes.
     */
    public static void requestWeather(Context context, GeoCellWeather geoCellWeather, boolean isBackgroundRequest) {
        final Context appContext = context.getApplicationContext();
        new FetchWeatherTask(appContext, new TaskFinishedListener() {
            @Override
            public void taskFinished(GeoCellWeather result) {
                new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(appContext, result);
                appContext.sendBroadcast(new Intent(Constants.getACTION_REFRESH(appContext))
                        .putExtra("geoCellId", result.getGeoCellId()));
                // The notification, tile and widgets still show the old weather. A plain redraw:
                // the weather was just fetched.
                updateAllExceptWidget(appContext);
                WidgetHelper.refreshAllWidgetsInAsyncTask(appContext, false);
            }

            @Override
            public void taskFinishedWithError(String errorMessage) {
                Log.e(Constants.LOG_TAG, "HelperWeatherClockLibrary requestWeather error " + errorMessage);
                appContext.sendBroadcast(new Intent(Constants.getACTION_REFRESH(appContext))
                        .putExtra("isFinishedWithError", true));
            }
        }, geoCellWeather, Constants.getAppVersionCode(), isBackgroundRequest);
    }

    /**
     * In this order: a running fetch wins; a manual request fetches; nothing within 5 minutes of
     * the last fetch; an observation older than 15 minutes fetches (and asks for it manually, so
     * the next check fetches too if this one fails); else the weather's expiry decides.
     */
    public static void refreshGeoCellWeatherIfExpired(Context context, GeoCellWeather geoCellWeather) {
        if (geoCellWeather.isFetching())
            return;
        boolean isExpired;
        if (geoCellWeather.isRefreshRequestedManually())
            isExpired = true;
        else if (FetchWeatherTask.getFetchedMinutesAgo(geoCellWeather) < 5L)
            isExpired = false;
        else if (FetchWeatherTask.isGeoCellWeatherObservationTimeExpired(context, geoCellWeather, 15, false)) {
            geoCellWeather.setRefreshRequestedManually(true);
            isExpired = true;
        } else
            isExpired = FetchWeatherTask.isGeoCellWeatherExpired(context, geoCellWeather, false);

        if (isExpired && geoCellWeather.getLatitude() != 0.0 && geoCellWeather.getLongitude() != 0.0)
            requestWeather(context, geoCellWeather, false);
    }

    /**
     * The selected city (null: nothing to do) is checked as above. There is one weather provider,
     * so the stored weather always comes from the activity's provider.
     */
    public static void refreshWeatherIfExpired(Context context, GeoCellWeather geoCellWeather, int activityProvider) {
        if (geoCellWeather == null)
            return;
        refreshGeoCellWeatherIfExpired(context, geoCellWeather);
    }

    // ---- The city list and the search screen

    /** The saved cities in list order, each one's id added to ids. */
    public static ArrayList<GeoCellWeather> getGeoCellWeatherList(Context context, List<Integer> ids) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        ArrayList<GeoCellWeather> list = new ArrayList<>();
        for (int id = -1; id >= getLastGeoCellWeatherId(context); id--) {
            GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, id);
            if (geoCellWeather != null) {
                list.add(geoCellWeather);
                ids.add(id);
            }
        }
        return list;
    }

    /** Deletes the city of the id; when it was the selected one, the first city left is selected. */
    public static void deleteGeoCellWeather(Context context, int id) {
        new HelperWeatherLibrary().deleteAppWidgetId(context, id);
        if (getSelectedWeatherId(context) == id) {
            List<Integer> ids = new ArrayList<>();
            getGeoCellWeatherList(context, ids);
            if (!ids.isEmpty()) {
                setSelectedWeatherId(context, ids.get(0));
            }
        }
    }

    /** A new city at the found place; its geocell serves as its id. */
    public static GeoCellWeather getGeoCellWeatherByGeoCoderPoint(GeoCoderPoint geoCoderPoint) {
        String geoCell = GeocellGenerator.compute(geoCoderPoint.getLatitude(), geoCoderPoint.getLongitude());
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setLatitude(geoCoderPoint.getLatitude());
        geoCellWeather.setLongitude(geoCoderPoint.getLongitude());
        geoCellWeather.setLocationName(geoCoderPoint.getLocationName());
        geoCellWeather.setAddress(geoCoderPoint.getAddress());
        geoCellWeather.setGeoCell(geoCell);
        geoCellWeather.setGeoCellForLocationName(geoCell);
        geoCellWeather.setGeoCellId(geoCell);
        return geoCellWeather;
    }

    /** In the same order as the points. */
    public static ArrayList<GeoCellWeather> getGeoCellWeatherArrayListFromGeoCoderPointArray(ArrayList<GeoCoderPoint> geoCoderPoints) {
        ArrayList<GeoCellWeather> list = new ArrayList<>();
        for (GeoCoderPoint geoCoderPoint : geoCoderPoints) {
            list.add(getGeoCellWeatherByGeoCoderPoint(geoCoderPoint));
        }
        return list;
    }

    public boolean isNetworkAvailable(Context context) {
        return new HelperWeatherLibrary().isNetworkAvailable(context);
    }

    // ---- Look of the current app style

    public static int getBackgroundMainDrawableResId(Context context) {
        return R.drawable.main_background_0;
    }

    public static void setAppStyleId(Context context, int appStyleId) {
        getSharedPreferences(context).edit().putInt("app_style_id", appStyleId).apply();
    }

    /**
     * The glowing line under the exit dialog's ad, drawn by main/widget_icon_bottom_line.zip.
     */
    public static Bitmap getBitmapBottomLine(Context context) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main",
                "widget_icon_bottom_line.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
        return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle);
    }

    /**
     * An image-button drawable drawn by the zip main/zipName in the app's glow colour: glow
     * glowSize while pressed, 5 otherwise. A non-null text replaces the zip's texts.
     */
    public static StateListDrawable getStateListDrawablesForButton(Context context, String zipName, String text,
                                                                   int glowSize) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                getButtonStateDrawable(context, zipName, text, glowSize));
        stateListDrawable.addState(StateSet.WILD_CARD, getButtonStateDrawable(context, zipName, text, 5));
        return stateListDrawable;
    }

    private static BitmapDrawable getButtonStateDrawable(Context context, String zipName, String text, int glowSize) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipName);
        if (text != null) {
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
        }
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, glowSize);
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
        return new BitmapDrawable(context.getResources(),
                new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle));
    }

    // ---- The main screen's pages

    /** Hue (0..359) of the app style's primary colour. */
    public static int getIntegerPrimaryHue(Context context) {
        float[] hsv = new float[3];
        Color.colorToHSV(getIntegerPrimaryMainColor(context), hsv);
        return (int) hsv[0];
    }

    /**
     * The chart's top: the largest value, one more when all values are equal so that a flat line
     * still has a range to sit in.
     */
    public static double getMaxValueFromTempretureArray(double[] values) {
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (double value : values) {
            max = Math.max(max, value);
            min = Math.min(min, value);
        }
        return max == min ? max + 1 : max;
    }

    /** The chart's bottom: the smallest value, one less when all values are equal. */
    public static double getMinValueFromTempretureArray(double[] values) {
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (double value : values) {
            max = Math.max(max, value);
            min = Math.min(min, value);
        }
        return max == min ? min - 1 : min;
    }

    /**
     * The current condition's neon icon (the _256 drawable), day or night, sizePx square; null
     * without a condition.
     */
    public static Bitmap getWeatherNeonClockCurrentIconBitmap(Context context, GeoCellWeather geoCellWeather,
                                                              int sizePx, boolean isDay) {
        String condition = getCurrentCondition(geoCellWeather);
        if (condition == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context,
                HelperWWO.getWeatherIconObject(context, condition).getDrawable256ResId(isDay));
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, sizePx, sizePx);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Drawable getWeatherNeonClockCurrentIconDrawable(Context context, GeoCellWeather geoCellWeather,
                                                                  int sizePx, boolean isDay) {
        Bitmap bitmap = getWeatherNeonClockCurrentIconBitmap(context, geoCellWeather, sizePx, isDay);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The current condition's vector icon (the raw SVG), day or night, 240 px square (Unity builds). */
    public static Bitmap getWeatherRiseClockCurrentIconBitmap(Context context, GeoCellWeather geoCellWeather,
                                                              boolean isDay) {
        String condition = getCurrentCondition(geoCellWeather);
        if (condition == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        try {
            new Canvas(bitmap).drawPicture(SVG.getFromResource(context.getResources(),
                    HelperWWO.getWeatherIconObject(context, condition).getRawResId(isDay)).renderToPicture(240, 240));
        } catch (SVGParseException e) {
            Log.e(Constants.LOG_TAG, "HelperWeatherClockLibrary rise icon " + condition, e);
        }
        return bitmap;
    }

    /** The current condition, else that of the place's three-hour slice of today (as the notification). */
    private static String getCurrentCondition(GeoCellWeather geoCellWeather) {
        if (geoCellWeather.getCurrent() != null && geoCellWeather.getCurrent().getCondition() != null) {
            return geoCellWeather.getCurrent().getCondition();
        }
        Day[] days = geoCellWeather.getDays();
        if (days == null || days.length == 0 || days[0] == null || days[0].getHourly() == null) {
            return null;
        }
        int hour = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather).get(Calendar.HOUR_OF_DAY);
        return days[0].getHourly()[hour / 3].getWeatherCondition();
    }

    // ---- Remote views: the ongoing notification and the quick-settings tile

    private static final String KEY_NOTIFICATION_ENABLED = "isNotificationEnabled";
    private static final String KEY_QUICK_TILE_1_ENABLED = "isQuickTile1Enabled";

    /** Whether the ongoing weather notification is on; off until the user turns it on. */
    public static boolean isNotificationEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_NOTIFICATION_ENABLED, false);
    }

    /**
     * The settings switch: on draws the notification, off removes it (the id HelperNotificationLibrary
     * posts it under). The keep-alive service and the minute refresh run while anything shows.
     */
    public static void setNotificationEnabled(Context context, boolean isNotificationEnabled) {
        getSharedPreferences(context).edit().putBoolean(KEY_NOTIFICATION_ENABLED, isNotificationEnabled).apply();
        StartUpBroadcastReceiver.restartServices(context);
        if (isNotificationEnabled) {
            refreshNotificationAsync(context);
        } else {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(234567);
        }
    }

    /** NotificationRefreshManager.refreshNotificationDirectly off the calling thread. */
    public static void refreshNotificationAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                NotificationRefreshManager.refreshNotificationDirectly(appContext);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The notification, and the tile while it is in the quick settings: the panel asks it to
     * redraw (TileService1.onStartListening).
     */
    public static void updateAllExceptWidget(Context context) {
        refreshNotificationAsync(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isQuickTile1Enabled(context)) {
            TileService.requestListeningState(context, new ComponentName(context, TileService1.class));
        }
    }

    /** Set while TileService1 is in the quick-settings panel. */
    public static void setQuickTile1Enabled(Context context, boolean isQuickTile1Enabled) {
        getSharedPreferences(context).edit().putBoolean(KEY_QUICK_TILE_1_ENABLED, isQuickTile1Enabled).apply();
    }

    public static boolean isQuickTile1Enabled(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_QUICK_TILE_1_ENABLED, false);
    }

    // ---- Remote views: the home-screen widgets and the service that keeps them all current

    public static boolean isAnyWidgetOrNotificationActiveViewsActive(Context context) {
        return WidgetHelper.isAnyWidgetAdded(context) || isNotificationEnabled(context);
    }

    /**
     * Called when the app opens: brings back the keep-alive service (and the per-minute alarm)
     * when something shows and the service is not running.
     */
    public static void startServiceUserPresentIfNecessary(Context context) {
        if (isAnyWidgetOrNotificationActiveViewsActive(context)
                && !ServiceForegroundForRemoteViewsV26.isServiceRunning(context, ServiceForegroundForRemoteViewsV26.class)) {
            StartUpBroadcastReceiver.restartServices(context);
        }
    }

    /**
     * Widgets on the calling thread (fetching expired weather, as this is the periodic refresh),
     * then notification and tile.
     */
    public static void refreshEverythingDirectly(Context context) {
        WidgetHelper.refreshAllWidgetsDirectly(context, true);
        updateAllExceptWidget(context);
    }

    private static final String KEY_WIDGET_STYLE = "STRING_FROM_OBJECT_WIDGETSTYLE";

    /**
     * The style saved for the home-screen widget, or null when there is none (not configured).
     */
    public WidgetStyle readWidgetStyleStringFromSharedPreferences(Context context, int appWidgetId) {
        String string = getSharedPreferences(context).getString(KEY_WIDGET_STYLE + appWidgetId, "");
        if (string == null || string.length() == 0) {
            return null;
        }
        try {
            return (WidgetStyle) HelperNotificationLibrary.ObjectFromString(string);
        } catch (IOException | ClassNotFoundException e) {
            Log.e(Constants.LOG_TAG, "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences " + e);
            return null;
        }
    }

    /**
     * Stored as the notification styles are (Base64 of the serialized style), in this class's own
     * file so that widget ids and notification style ids do not collide.
     */
    public static void writeWidgetStyleStringIntoSharedPreferences(Context context, WidgetStyle widgetStyle, int appWidgetId) {
        try {
            getSharedPreferences(context).edit()
                    .putString(KEY_WIDGET_STYLE + appWidgetId, HelperNotificationLibrary.ObjectToString(widgetStyle)).apply();
        } catch (IOException e) {
            Log.e(Constants.LOG_TAG, "HelperWeatherClockLibrary writeWidgetStyleStringIntoSharedPreferences " + e);
        }
    }

    // ---- The tutorial

    /** The picture in res/raw rawId as the view's background, scaled to it. */
    public static void setBackgroundBitmap(Context context, android.view.View view, int rawId) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(context.getResources().openRawResource(rawId));
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }
}
