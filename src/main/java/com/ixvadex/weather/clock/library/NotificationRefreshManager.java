/*
 * Rebuilds the notification on demand. It sets a theme and stops when notifications are off. In
 * the weather build it also reads the cached weather for the selected point and requests a fetch
 * when that data is expired or a manual refresh is pending. It then posts the notification with
 * the current sensor readings and the user's unit settings, but only when the sensor check accepts
 * the selected notification style.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.ConstantsNotificationLibrary;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.SensorData;

public class NotificationRefreshManager {
    public static void refreshNotificationDirectly(Context context) {
        Log.d(Constants.LOG_TAG, "NotificationRefreshManager refreshNotificationDirectly");
        if (context == null) {
            Log.e(Constants.LOG_TAG, "NotificationRefreshManager refreshNotificationDirectly context is null");
            return;
        }
//        Set right theme
        context.setTheme(R.style.Theme6);
        // The theme is applied before this check, so it is set even when the method returns here.
        if (!HelperWeatherClockLibrary.isNotificationEnabled(context)) {
            return;
        }
        // Only the weather build needs a weather point; other builds skip these steps and go
        // straight to the sensor check.
        if (Constants.isWeatherApp()) {
//        Check if weather point is available
            if (!HelperWeatherClockLibrary.isAnyWeatherPointAdded(context)) {
                return;
            }
            HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
            // A null result for the selected weather id ends the method, so no notification is
            // posted in that case.
            GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, HelperWeatherClockLibrary.getSelectedWeatherId(context));
            if (geoCellWeather == null) {
                Log.e(Constants.LOG_TAG, "HelperWeatherClockLibrary refreshNotificationWeatherInfoIfExpired geoCellWeather is null");
                return;
            }

        /*Fetch if the weather is expired or a refresh was requested manually*/
            boolean needFetch = false;
            // Either an expired entry or a pending manual refresh is enough to request new data.
            if (FetchWeatherTask.isGeoCellWeatherExpired(context, geoCellWeather, true) || geoCellWeather.isRefreshRequestedManually()) {
                needFetch = true;
            }
            Log.d(Constants.LOG_TAG, "HelperWeatherClockLibrary refreshNotificationWeatherInfoIfExpired is need fetch=" + needFetch);
            if (needFetch) {
                // The fetch is only requested here; the notification below is still built in the
                // same call whether or not a fetch was asked for.
                HelperWeatherClockLibrary.requestWeather(context, geoCellWeather, true);
            }
        }
        // The style is looked up through the selected notification id, and nothing is posted
        // unless the sensor manager accepts that style.
        if (SensorRequestManager.isWidgetWithSensorOkToRefresh(context, HelperNotificationLibrary.getNotificationWidgetStyleById(context, ConstantsNotificationLibrary.getSelectedNotificationId(context)))) {
            // The readings come from static fields on SensorRequestManager, so they are whatever
            // values were last stored there.
            SensorData sensorData = new SensorData(SensorRequestManager.temperatureLevel, SensorRequestManager.humidityLevel, SensorRequestManager.pressureLevel);
            boolean isMetric = Constants.isUseMetricEnabled(context);
            int windIndex = Constants.getIdUnitWindSpeed(context);
            int pressureIndex = Constants.getIdUnitPressure(context);
            HelperNotificationLibrary.createNotification(context, HelperWeatherClockLibrary.getSelectedWeatherId(context), context.getString(R.string.notification_click_launch_activity), sensorData, isMetric, windIndex, pressureIndex);
        }
    }
}
