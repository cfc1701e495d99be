package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The last readings of the ambient sensors (°C, %, hPa; NaN before the first) that widget and
 * notification styles show. Each check of a style that shows them asks for one fresh reading per
 * sensor; the first reading ever of a sensor redraws everything, later ones are used by the next
 * redraw.
 */
public class SensorRequestManager {
    public static float temperatureLevel = Float.NaN;
    public static float humidityLevel = Float.NaN;
    public static float pressureLevel = Float.NaN;

    /**
     * The styles' sensor item types and the sensors they read.
     */
    private static final int[][] CODE_AND_SENSOR_TYPE = {
            {GenerateBitmap.ITEM_TYPE_SENSOR_TEMPERATURE, Sensor.TYPE_AMBIENT_TEMPERATURE},
            {GenerateBitmap.ITEM_TYPE_SENSOR_HUMIDITY, Sensor.TYPE_RELATIVE_HUMIDITY},
            {GenerateBitmap.ITEM_TYPE_SENSOR_PRESSURE, Sensor.TYPE_PRESSURE}};

    /**
     * False for no style, true for a style without sensors; otherwise true once every sensor it
     * shows has been read.
     */
    public static boolean isWidgetWithSensorOkToRefresh(Context context, WidgetStyle widgetStyle) {
        if (widgetStyle == null) {
            return false;
        }
        if (!HelperWidgetDesignCommonLibrary.isWidgetContainsSensors(widgetStyle)) {
            return true;
        }
        boolean isEveryLevelRead = true;
        for (int[] codeAndSensorType : CODE_AND_SENSOR_TYPE) {
            if (HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, codeAndSensorType[0])) {
                requestLevel(context.getApplicationContext(), codeAndSensorType[1]);
                isEveryLevelRead &= !Float.isNaN(getLevel(codeAndSensorType[1]));
            }
        }
        return isEveryLevelRead;
    }

    private static float getLevel(int sensorType) {
        return sensorType == Sensor.TYPE_AMBIENT_TEMPERATURE ? temperatureLevel
                : sensorType == Sensor.TYPE_RELATIVE_HUMIDITY ? humidityLevel : pressureLevel;
    }

    /**
     * The sensor types a reading is awaited from.
     */
    private static final Set<Integer> requestedSensorTypes = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * One reading, then the listener is removed. No second request while one is awaited (a sensor
     * may report only on a change).
     */
    private static void requestLevel(final Context context, final int sensorType) {
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(sensorType);
        if (sensor == null || !requestedSensorTypes.add(sensorType)) {
            return;
        }
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                sensorManager.unregisterListener(this);
                requestedSensorTypes.remove(sensorType);
                boolean isFirstReading = Float.isNaN(getLevel(sensorType));
                float level = event.values[0];
                if (sensorType == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                    temperatureLevel = level;
                } else if (sensorType == Sensor.TYPE_RELATIVE_HUMIDITY) {
                    humidityLevel = level;
                } else {
                    pressureLevel = level;
                }
                if (isFirstReading) {
                    HelperWeatherClockLibrary.refreshEverythingDirectly(context);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
