package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Time at a place, day or night, the next 24 hours, units and the device's ambient sensors, as the
 * widget designs need them.
 */
public class HelperWidgetDesignCommonLibrary {

    /**
     * Now, in the place's offset from UTC (e.g. +5.5 hours).
     */
    public static Calendar getCalenderByTimeZoneOffset(GeoCellWeather geoCellWeather) {
        int offsetMillis = (int) Math.round(geoCellWeather.getUtcOffset() * 3600000);
        return Calendar.getInstance(new SimpleTimeZone(offsetMillis, "GMT"));
    }

    /**
     * True from sunrise up to, not including, sunset; the times as the service writes them,
     * "06:41 AM". Times that do not parse count as day.
     */
    public static boolean isDayTime(String sunrise, String sunset, int hourOfDay, int minute) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long sunriseMinute = format.parse(sunrise).getTime() / 60000;
            long sunsetMinute = format.parse(sunset).getTime() / 60000;
            long now = hourOfDay * 60 + minute;
            return sunriseMinute <= now && now < sunsetMinute;
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * The place's hours from its current hour on: today's one-hour entries, then tomorrow's. An
     * hour the stored days do not hold is null.
     */
    public static Hourly[] getHourlyNext24HoursArray(GeoCellWeather geoCellWeather) {
        Day[] days = geoCellWeather.getDays();
        if (days == null) {
            return null;
        }
        int hourNow = getCalenderByTimeZoneOffset(geoCellWeather).get(Calendar.HOUR_OF_DAY);
        Hourly[] next24 = new Hourly[24];
        for (int i = 0; i < 24; i++) {
            int dayIndex = (hourNow + i) / 24;
            if (dayIndex < days.length && days[dayIndex] != null && days[dayIndex].getHourly24() != null) {
                next24[i] = days[dayIndex].getHourly24()[(hourNow + i) % 24];
            }
        }
        return next24;
    }

    /**
     * Wind-speed unit ids: 1 km/h, 2 mph. Distances (precipitation, visibility) follow the same
     * choice: metric for every id but 2.
     */
    public static boolean isUnitMetricDistanceByUnitId(int idUnitWindSpeed) {
        return idUnitWindSpeed != 2;
    }

    public static boolean isAmbientTemperatureAvailable(Context context) {
        return isSensorAvailable(context, Sensor.TYPE_AMBIENT_TEMPERATURE);
    }

    public static boolean isAmbientHumidityAvailable(Context context) {
        return isSensorAvailable(context, Sensor.TYPE_RELATIVE_HUMIDITY);
    }

    public static boolean isAmbientPressureAvailable(Context context) {
        return isSensorAvailable(context, Sensor.TYPE_PRESSURE);
    }

    private static boolean isSensorAvailable(Context context, int type) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(type) != null;
    }

    /**
     * Whether any text of the design shows the value of itemType, e.g. 16 the ambient temperature.
     */
    public static boolean isWidgetContains(WidgetStyle widgetStyle, int itemType) {
        for (LayerObject layerObject : widgetStyle.getListLayerObject()) {
            if (layerObject.getListFontObject() == null) {
                continue;
            }
            for (FontObject fontObject : layerObject.getListFontObject()) {
                if (fontObject.getItemType() == itemType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the design shows an ambient sensor value (temperature, humidity or pressure).
     */
    public static boolean isWidgetContainsSensors(WidgetStyle widgetStyle) {
        return isWidgetContains(widgetStyle, GenerateBitmap.ITEM_TYPE_SENSOR_TEMPERATURE)
                || isWidgetContains(widgetStyle, GenerateBitmap.ITEM_TYPE_SENSOR_HUMIDITY)
                || isWidgetContains(widgetStyle, GenerateBitmap.ITEM_TYPE_SENSOR_PRESSURE);
    }
}
