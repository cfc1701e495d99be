package com.ixvadex.weather.clock.library;

import android.content.Context;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;

/**
 * The device's last ambient readings (°C, %, hPa) for styles that show them; NaN until one is
 * stored.
 */
public class SensorRequestManager {
    public static float temperatureLevel = Float.NaN;
    public static float humidityLevel = Float.NaN;
    public static float pressureLevel = Float.NaN;

    /**
     * A style can be drawn when it shows no ambient reading, or has a stored value for each one
     * it shows; never for a missing style.
     */
    public static boolean isWidgetWithSensorOkToRefresh(Context context, WidgetStyle widgetStyle) {
        if (widgetStyle == null) {
            return false;
        }
        if (!HelperWidgetDesignCommonLibrary.isWidgetContainsSensors(widgetStyle)) {
            return true;
        }
        return !(HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, GenerateBitmap.ITEM_TYPE_SENSOR_TEMPERATURE) && Float.isNaN(temperatureLevel))
                && !(HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, GenerateBitmap.ITEM_TYPE_SENSOR_HUMIDITY) && Float.isNaN(humidityLevel))
                && !(HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, GenerateBitmap.ITEM_TYPE_SENSOR_PRESSURE) && Float.isNaN(pressureLevel));
    }
}
