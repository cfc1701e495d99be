/*
 * Keeps each placed widget's image in step with its stored style, the selected city's weather and
 * the ambient sensor readings. Provider callbacks and WidgetHelper's bulk redraw all end in
 * updateWidgetStatic, which shares a static per-id cache of style and last views. Placement and
 * removal also call StartUpBroadcastReceiver.restartServices, so the keep-alive service and the
 * per-minute alarm run only while some widget or notification shows. A weather fetch is only
 * requested here; the redraw with new data comes from whatever handles the fetch result.
 */
package com.ixvadex.weather.clock.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.OneMinuteBroadcastReceiver;
import com.ixvadex.weather.clock.library.RefreshWidgetInformationPojo;
import com.ixvadex.weather.clock.library.SensorRequestManager;
import com.ixvadex.weather.clock.library.StartUpBroadcastReceiver;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the seven home-screen widgets. A widget shows its saved style (written by the configure
 * screen) drawn with the selected city's weather; a tap opens the main screen.
 */
public abstract class WidgetAbstract extends AppWidgetProvider {

    /**
     * Per appWidgetId: the style last read from storage and the views last sent.
     */
    public static ConcurrentHashMap<Integer, RefreshWidgetInformationPojo> concurrentHashMapRefreshWidgetInformationPojoAll = new ConcurrentHashMap<>();

    /**
     * The system's periodic update only redraws and never fetches weather (checkWeather false).
     * restartServices then brings the service and the alarm in line with what now shows.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidgetStatic(context, appWidgetId, false);
        }
        StartUpBroadcastReceiver.restartServices(context);
    }

    /**
     * The first widget of this provider was placed, so the service and the per-minute alarm may
     * need to start.
     */
    @Override
    public void onEnabled(Context context) {
        StartUpBroadcastReceiver.restartServices(context);
    }

    /**
     * Only the cached entry is dropped, which keeps the map to placed widgets; the stored style is
     * not touched here.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            concurrentHashMapRefreshWidgetInformationPojoAll.remove(appWidgetId);
        }
    }

    /**
     * The last widget of this provider is gone. The alarm is cancelled first, and restartServices
     * sets it again if another provider's widget or a notification still shows.
     */
    @Override
    public void onDisabled(Context context) {
        new OneMinuteBroadcastReceiver().cancelOneMinuteRecursiveAlarm(context, false);
        StartUpBroadcastReceiver.restartServices(context);
    }

    /**
     * Draws the widget anew. A widget whose style was never saved is not configured yet and is
     * left as it is. checkWeather: also fetch the city's weather when it has expired or a refresh
     * was asked for.
     */
    public static synchronized void updateWidgetStatic(Context context, int appWidgetId, boolean checkWeather) {
        // The method is synchronized, so redraws from provider callbacks and from background tasks
        // run one at a time. A cached entry is used as it stands, so storage is read once per id
        // until onDeleted drops it.
        RefreshWidgetInformationPojo refreshWidgetInformationPojo = concurrentHashMapRefreshWidgetInformationPojoAll.get(appWidgetId);
        if (refreshWidgetInformationPojo == null) {
            WidgetStyle widgetStyle = new HelperWeatherClockLibrary().readWidgetStyleStringFromSharedPreferences(context, appWidgetId);
            // Nothing is cached for a missing style, so every later call reads storage again until
            // the configure screen saves one.
            if (widgetStyle == null) {
                Log.d(Constants.LOG_TAG, "WidgetAbstract updateWidgetStatic no style for appWidgetId=" + appWidgetId);
                return;
            }
            refreshWidgetInformationPojo = new RefreshWidgetInformationPojo();
            refreshWidgetInformationPojo.setWidgetStyle(widgetStyle);
            // All seven providers share this one layout, whatever their size.
            refreshWidgetInformationPojo.setResourceIdLayout(R.layout.widget_weather_clock);
            refreshWidgetInformationPojo.setAppWidgetId(appWidgetId);
            concurrentHashMapRefreshWidgetInformationPojoAll.put(appWidgetId, refreshWidgetInformationPojo);
        }
        WidgetStyle widgetStyle = refreshWidgetInformationPojo.getWidgetStyle();
        // Every widget shows the same selected city.
        int weatherId = HelperWeatherClockLibrary.getSelectedWeatherId(context);

        // This is false while a sensor the style shows has not yet reported. The widget then keeps
        // its last views, and the first reading triggers a full redraw.
        if (SensorRequestManager.isWidgetWithSensorOkToRefresh(context, widgetStyle)) {
            // Sensors the style does not show stay NaN here and are not drawn.
            SensorData sensorData = new SensorData(SensorRequestManager.temperatureLevel, SensorRequestManager.humidityLevel, SensorRequestManager.pressureLevel);
            Bitmap bitmap = new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, weatherId, sensorData,
                    Constants.isUseMetricEnabled(context), Constants.getIdUnitWindSpeed(context), Constants.getIdUnitPressure(context), true);
            // A new RemoteViews each time: a reused one would pile up every bitmap sent before.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), refreshWidgetInformationPojo.getResourceIdLayout());
            remoteViews.setImageViewBitmap(R.id.imageViewWidget, bitmap);
            Intent intent = new Intent().setComponent(new ComponentName(context, context.getString(R.string.notification_click_launch_activity)));
            intent.putExtra("is_caming_from_widget", true);
            // Using appWidgetId as the request code gives each widget its own PendingIntent.
            // Intents that differ only in extras would otherwise be merged into one.
            remoteViews.setOnClickPendingIntent(R.id.frameLayoutWidget, PendingIntent.getActivity(context, appWidgetId, intent, 0));
            refreshWidgetInformationPojo.setRemoteView(remoteViews);
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
        }

        // This check runs even when drawing was skipped for a missing sensor reading.
        if (checkWeather) {
            GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, weatherId);
            // isFetching keeps a second request from starting while one is already under way for
            // the same city.
            if (geoCellWeather != null && !geoCellWeather.isFetching()
                    && (FetchWeatherTask.isGeoCellWeatherExpired(context, geoCellWeather, true) || geoCellWeather.isRefreshRequestedManually())) {
                HelperWeatherClockLibrary.requestWeather(context, geoCellWeather, true);
            }
        }
    }
}
