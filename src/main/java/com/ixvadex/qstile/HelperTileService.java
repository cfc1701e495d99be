package com.ixvadex.qstile;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weatherlibrary.weatherapi.Current;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.SensorData;

/**
 * What a quick-settings tile shows of the city weatherId.
 */
public class HelperTileService
{
    /**
     * The tile icons are the notification's small-icon styles (n_icon/widget_<qsTileIconId>.zip),
     * drawn with the city's weather.
     */
    public static Bitmap getQSTileIconBitmapById(Context context, int weatherId, int qsTileIconId, SensorData sensorData,
                                                 boolean isUseMetricEnabled, int idUnitWindSpeed, int idUnitPressure)
    {
        return HelperNotificationLibrary.getNotificationIconBitmapById(context, weatherId, qsTileIconId, sensorData,
                isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
    }

    /**
     * The city's name and current temperature, e.g. "Oslo 21°"; the name alone before its first
     * weather, and the app's name when there is no city.
     */
    public static String prepareLabel(Context context, int weatherId)
    {
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, weatherId);
        if (geoCellWeather == null || geoCellWeather.getLocationName() == null)
        {
            return context.getString(R.string.app_name);
        }
        Current current = geoCellWeather.getCurrent();
        if (current == null)
        {
            return geoCellWeather.getLocationName();
        }
        return geoCellWeather.getLocationName() + " " + (Constants.isUseMetricEnabled(context)
                ? current.getTempatureCelcius() : current.getTempatureFahrenheit()) + "°";
    }
}
