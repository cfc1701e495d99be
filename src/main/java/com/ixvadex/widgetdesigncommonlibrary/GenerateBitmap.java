/*
 * Turns a WidgetStyle into a bitmap: the static loader reads a design from an asset zip, and every
 * getBitmapByWidgetStyle overload ends in the eight-argument one, which sorts layers and then each
 * layer's items by zIndex and draws them in that order, so later items cover earlier ones. Before
 * a layer is drawn, fillFontObjects writes each text's value into its FontObject, so the design
 * objects are changed in place. Slot maps an hourId to the current, hourly and daily weather that
 * both the texts and the weather icons read, and decides day or night for the icons.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ixvadex.mobilerisecommonlibrary.HelperFile;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.Current;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.ImageObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WeatherObject;
import com.ixvadex.widgetdesign.pojo.WidgetObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Loads widget designs from the asset zips and draws them, filled with a place's weather, the
 * device's sensor values and the time.
 *
 * <p>What a text shows is its FontObject.itemType: 0 the zip's text, 1 the time (HH:mm at the
 * place, else on the device), 4 / 8 / 16 the ambient pressure / humidity / temperature, and for
 * the weather of the text's slot (hourId): 100 place name, 101 temperature, 102 condition, 103 /
 * 104 the day's high / low, 105 feels like, 106 humidity, 107 pressure, 108 wind, 109
 * precipitation, 110 chance of rain, 111 visibility, 112 UV index, 113 / 114 sunrise / sunset,
 * 115 day name, 116 hour, 117 time of the last refresh. A value that is not there (no place, no
 * sensor data) leaves the zip's text.
 *
 * <p>Wind-speed unit ids: 1 km/h, 2 mph; pressure unit ids: 1 mb, 2 mmHg.
 */
public class GenerateBitmap {
    /**
     * itemType codes for the device sensor texts; getFontValue answers them before it checks for a
     * place, so they work with no weather at all.
     */
    public static final int ITEM_TYPE_SENSOR_PRESSURE = 4;
    public static final int ITEM_TYPE_SENSOR_HUMIDITY = 8;
    public static final int ITEM_TYPE_SENSOR_TEMPERATURE = 16;

    /**
     * The design "<folder>/<zipName>" from the assets, e.g. ("main", "widget_exit_info.zip"), with
     * its zip and folder names set; null when the zip or its widgetstyle.json is missing.
     */
    public static WidgetStyle getWidgetStyleFromZipByZipName(Context context, String zipAssetFolderName, String zipName) {
        String json = HelperFile.getFileAsStringFromAssetsZip(context, zipAssetFolderName + "/" + zipName,
                "widgetstyle.json");
        // A null string skips parsing, and a parse that yields null is caught by the same check
        // below, so either case returns null.
        WidgetStyle widgetStyle = json == null ? null : HelperFile.jSonToObject(json, WidgetStyle.class);
        if (widgetStyle == null) {
            return null;
        }
        // drawImageObject later builds the image zip path from these two names, so a design made
        // another way needs them set before it is drawn.
        widgetStyle.setZipFileName(zipName);
        widgetStyle.setZipAssetFolderName(zipAssetFolderName);
        // The app's private files directory, taken from getFileStreamPath of an empty name.
        widgetStyle.setFolderPath(context.getFileStreamPath("").getPath());
        return widgetStyle;
    }

    /**
     * The design alone: its texts as the zip has them, apart from the time.
     */
    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle) {
        // enableWeather is true here, but with no weather the icons are left out anyway; with no
        // place, itemType 1 takes the device clock.
        return getBitmapByWidgetStyle(context, widgetStyle, null, null, true, 1, 1, false);
    }

    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, boolean useMetric,
                                         GeoCellWeather geoCellWeather) {
        // Unit ids 1 and 1 give km/h and mb; with no sensor data the sensor texts keep the zip's
        // text.
        return getBitmapByWidgetStyle(context, widgetStyle, null, geoCellWeather, useMetric, 1, 1, true);
    }

    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, GeoCellWeather geoCellWeather,
                                         boolean useMetric, int idUnitWindSpeed, int idUnitPressure) {
        return getBitmapByWidgetStyle(context, widgetStyle, null, geoCellWeather, useMetric, idUnitWindSpeed,
                idUnitPressure, true);
    }

    /**
     * With the stored weather of the city or home widget weatherId.
     */
    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, int weatherId, SensorData sensorData,
                                         boolean useMetric, int idUnitWindSpeed, int idUnitPressure,
                                         boolean enableWeather) {
        // If no weather is stored for weatherId and this yields null, the call below draws the
        // design as it would with no weather.
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, weatherId);
        return getBitmapByWidgetStyle(context, widgetStyle, sensorData, geoCellWeather, useMetric, idUnitWindSpeed,
                idUnitPressure, enableWeather);
    }

    /**
     * Draws the design on a transparent bitmap of its scaled size; null only for a null design.
     * Without enableWeather the weather icons are left out; the weather texts are drawn either way.
     */
    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, SensorData sensorData,
                                         GeoCellWeather geoCellWeather, boolean useMetric, int idUnitWindSpeed,
                                         int idUnitPressure, boolean enableWeather) {
        if (widgetStyle == null) {
            return null;
        }
        // Scales every position and size below, and is passed on to GenerateFontBitmap for the
        // text bitmaps.
        float ratio = widgetStyle.getScaleWidgetRatio();
        // Math.max(1, ...) keeps each side at least one pixel, since Bitmap.createBitmap rejects a
        // zero or negative size; a design width of 0 still gives a bitmap one pixel wide.
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(1, WidgetDesignHelper.getScaledValue(context, widgetStyle.getWidth(), ratio)),
                Math.max(1, WidgetDesignHelper.getScaledValue(context, widgetStyle.getHeight(), ratio)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Sorts a copy, so the design's own list keeps its order; Collections.sort is stable, so
        // layers with equal zIndex keep their JSON order.
        List<LayerObject> listLayerObject = new ArrayList<>(widgetStyle.getListLayerObject());
        Collections.sort(listLayerObject, new OrderLayerObjectByZIndex());
        for (LayerObject layerObject : listLayerObject) {
            // Texts are filled before the layer's items are gathered and drawn, because drawing
            // reads itemText.
            fillFontObjects(context, layerObject.getListFontObject(), sensorData, geoCellWeather, useMetric,
                    idUnitWindSpeed, idUnitPressure);

            // Images go in first, then texts, then icons; the stable sort below keeps that order
            // among items of equal zIndex, so on a tie an icon is drawn over a text and a text
            // over an image.
            List<WidgetObject> listWidgetObject = new ArrayList<>();
            if (layerObject.getListImageObject() != null) {
                listWidgetObject.addAll(layerObject.getListImageObject());
            }
            if (layerObject.getListFontObject() != null) {
                listWidgetObject.addAll(layerObject.getListFontObject());
            }
            if (layerObject.getListWeatherObject() != null) {
                listWidgetObject.addAll(layerObject.getListWeatherObject());
            }
            Collections.sort(listWidgetObject, new OrderWidgetObjectByZIndex());

            for (WidgetObject widgetObject : listWidgetObject) {
                // Only the top-left corner is scaled here; each kind scales its own size.
                int x = WidgetDesignHelper.getScaledValue(context, widgetObject.getPositionX(), ratio);
                int y = WidgetDesignHelper.getScaledValue(context, widgetObject.getPositionY(), ratio);
                if (widgetObject instanceof ImageObject) {
                    drawImageObject(context, canvas, widgetStyle, (ImageObject) widgetObject, x, y);
                } else if (widgetObject instanceof FontObject) {
                    // A new GenerateFontBitmap per text; its bitmap is drawn at its own size with
                    // its top-left at x, y, and a null result just skips the text.
                    Bitmap text = new GenerateFontBitmap().getBitmapByFontObjects(context,
                            (FontObject) widgetObject, ratio);
                    if (text != null) {
                        canvas.drawBitmap(text, x, y, null);
                    }
                } else if (widgetObject instanceof WeatherObject && enableWeather && geoCellWeather != null) {
                    drawWeatherObject(context, canvas, (WeatherObject) widgetObject, geoCellWeather,
                            new Rect(x, y,
                                    x + WidgetDesignHelper.getScaledValue(context, widgetObject.getWidth(), ratio),
                                    y + WidgetDesignHelper.getScaledValue(context, widgetObject.getHeight(), ratio)));
                }
            }
        }
        return bitmap;
    }

    /**
     * Writes into each text the value its itemType names (see the class comment).
     */
    public void fillFontObjects(Context context, List<FontObject> listFontObject, SensorData sensorData,
                                GeoCellWeather geoCellWeather, boolean useMetric, int idUnitWindSpeed,
                                int idUnitPressure) {
        if (listFontObject == null) {
            return;
        }
        for (FontObject fontObject : listFontObject) {
            // A null value leaves itemText as it was: the zip's text on the first call, or the
            // value an earlier call wrote, since the object is changed in place.
            String value = getFontValue(context, fontObject, sensorData, geoCellWeather, useMetric,
                    idUnitWindSpeed, idUnitPressure);
            if (value != null) {
                fontObject.setItemText(value);
            }
        }
    }

    private String getFontValue(Context context, FontObject fontObject, SensorData sensorData,
                                GeoCellWeather geo, boolean useMetric, int idUnitWindSpeed, int idUnitPressure) {
        // Two switches: the first handles codes that need no place, the second handles the weather
        // codes, only with a place and a code of 100 or more.
        int itemType = fontObject.getItemType();
        switch (itemType) {
            case 1:
                // With weather, the time is the place's local clock through its time-zone offset;
                // without, the device clock.
                return formatTime(geo == null ? Calendar.getInstance()
                        : HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geo));
            case ITEM_TYPE_SENSOR_PRESSURE:
                // Rounded to whole millibars first, e.g. 1013.4 becomes "1013", then written in
                // the chosen unit.
                return sensorData == null ? null
                        : getPressureText("" + Math.round(sensorData.getPressure()), idUnitPressure);
            case ITEM_TYPE_SENSOR_HUMIDITY:
                return sensorData == null ? null : Math.round(sensorData.getHumidity()) + "%";
            case ITEM_TYPE_SENSOR_TEMPERATURE:
                // Fahrenheit is C * 9 / 5 + 32 before rounding: 21.5 °C gives 70.7 and then "71°".
                return sensorData == null ? null : Math.round(useMetric ? sensorData.getTemperature()
                        : sensorData.getTemperature() * 9 / 5 + 32) + "°";
        }
        // Code 0 and every other code below 100 land here and keep the zip's text.
        if (geo == null || itemType < 100) {
            return null;
        }
        // Only hourId 0 to 24 sets current, so for forecast and hourly slots each c != null test
        // falls through to the hourly values.
        Slot slot = new Slot(geo, fontObject.getHourId());
        Current c = slot.current;
        Hourly h = slot.hourly;
        Day d = slot.day;
        // The distance units for precipitation and visibility follow the wind-speed unit id.
        boolean metricDistance = HelperWidgetDesignCommonLibrary.isUnitMetricDistanceByUnitId(idUnitWindSpeed);
        switch (itemType) {
            case 100:
                return geo.getLocationName();
            case 101:
                // The current reading wins over the slot's hour; the result is null only when both
                // are missing.
                return degrees(c != null ? (useMetric ? c.getTempatureCelcius() : c.getTempatureFahrenheit())
                        : h == null ? null : useMetric ? h.getTemperatureC() : h.getTemperatureF());
            case 102:
                // The condition code is turned into its text through the icon object HelperWWO
                // returns for it.
                return slot.getCondition() == null ? null
                        : HelperWWO.getWeatherIconObject(context, slot.getCondition()).getWeatherConditionText();
            case 103:
                return d == null ? null : degrees(useMetric ? d.getHighCelcius() : d.getHighFahrenheit());
            case 104:
                return d == null ? null : degrees(useMetric ? d.getLowCelcius() : d.getLowFahrenheit());
            case 105:
                return degrees(c != null ? (useMetric ? c.getFeelsLikeC() : c.getFeelsLikeF())
                        : h == null ? null : useMetric ? h.getFeelsLikeC() : h.getFeelsLikeF());
            case 106:
                return unit(c != null ? c.getHumidity() : h == null ? null : h.getHumidity(), "%");
            case 107:
                return getPressureText(c != null ? c.getPressure() : h == null ? null : h.getPressure(), idUnitPressure);
            case 108:
                // Unit id 2 picks mph; any other id, unknown ones included, gives km/h.
                if (idUnitWindSpeed == 2) {
                    return unit(c != null ? c.getWindspeedMiles() : h == null ? null : h.getWindspeedMiles(), " mph");
                }
                return unit(c != null ? c.getWindspeedKmph() : h == null ? null : h.getWindspeedKmph(), " km/h");
            case 109:
                String mm = c != null ? c.getPrecipMM() : h == null ? null : h.getPrecip();
                // Converted only when the unit is not metric, and the value must then parse as a
                // number: "2.5" mm * 0.03937 gives "0.10 in".
                return mm == null || metricDistance ? unit(mm, " mm")
                        : String.format(Locale.US, "%.2f in", Float.parseFloat(mm) * 0.0393700787f);
            case 110:
                // Chance of rain comes only from hourly data, so for slot 0 it is read from the
                // three-hour slice Slot adds.
                return h == null ? null : unit(h.getChanceOfRain(), "%");
            case 111:
                String km = c != null ? c.getVisibility() : h == null ? null : h.getVisibility();
                // Same rule as precipitation: "10" km * 0.621371 gives "6.2 mi".
                return km == null || metricDistance ? unit(km, " km")
                        : String.format(Locale.US, "%.1f mi", Float.parseFloat(km) * 0.621371f);
            case 112:
                // The UV index is shown as it is, with no unit.
                return c != null ? c.getUvIndex() : h == null ? null : h.getUvIndex();
            case 113:
                return d == null ? null : d.getSunrise();
            case 114:
                return d == null ? null : d.getSunset();
            case 115:
                return d == null ? null : getDayName(d.getDate());
            case 116:
                // The hundreds of the time string give the hour: "1500" / 100 = 15 gives "15:00",
                // and "0" gives "00:00".
                return h == null ? null : String.format(Locale.US, "%02d:00", Integer.parseInt(h.getTime()) / 100);
            case 117:
                // A fetch time of 0 keeps the zip's text; any other time is shown on the device
                // clock, not the place's.
                if (geo.getFetchTime() == 0) {
                    return null;
                }
                Calendar fetched = Calendar.getInstance();
                fetched.setTimeInMillis(geo.getFetchTime());
                return formatTime(fetched);
        }
        // Codes of 100 and up with no case, e.g. 118, keep the zip's text.
        return null;
    }

    private static String formatTime(Calendar calendar) {
        // 24-hour and zero-padded: 9:05 gives "09:05"; Locale.US keeps ASCII digits.
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    private static String degrees(String temperature) {
        return unit(temperature, "°");
    }

    private static String unit(String value, String unit) {
        // null passes through, so a missing value never becomes text such as "null%".
        return value == null ? null : value + unit;
    }

    /**
     * Millibars, e.g. "1013", as 1013 mb or, for unit id 2, 759 mmHg.
     */
    private static String getPressureText(String millibar, int idUnitPressure) {
        // Every unit id other than 2 keeps millibars; for 2 the string must be a whole number,
        // since Integer.parseInt throws on "1013.5".
        if (millibar == null || idUnitPressure != 2) {
            return unit(millibar, " mb");
        }
        // The cast truncates: 1013 * 0.75006 is 759.81, shown as "759 mmHg".
        return (int) (0.7500615613 * Integer.parseInt(millibar)) + " mmHg";
    }

    /**
     * "2024-05-17" as the short weekday name, e.g. "Fri".
     */
    private static String getDayName(String date) {
        try {
            // Parsed with a fixed numeric pattern in Locale.US and formatted in the device locale,
            // so the weekday name follows the device language; a date that does not parse gives
            // null and keeps the zip's text.
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("EEE", Locale.getDefault()).format(day);
        } catch (ParseException e) {
            return null;
        }
    }

    private void drawImageObject(Context context, Canvas canvas, WidgetStyle widgetStyle, ImageObject imageObject,
                                 int x, int y) {
        String folder = widgetStyle.getZipAssetFolderName();
        // With no folder name, as for a design not made by the static loader, the folder is
        // "widget" plus typeWidget, e.g. widget42.
        if (folder == null || folder.trim().length() < 1) {
            folder = "widget" + widgetStyle.getTypeWidget();
        }
        Bitmap image = HelperFile.getBitmapFromAssetWidgetZip(context, imageObject.getFileName(),
                imageObject.getFileName(), folder + "/" + widgetStyle.getZipFileName(), null, null);
        // An image the zip does not yield is left out and the rest of the design still draws.
        if (image == null) {
            return;
        }
        float ratio = widgetStyle.getScaleWidgetRatio();
        // A 0 width or height takes the image's own pixel size, which is then scaled like a design
        // value.
        int width = imageObject.getWidth() == 0 ? image.getWidth() : imageObject.getWidth();
        int height = imageObject.getHeight() == 0 ? image.getHeight() : imageObject.getHeight();
        Paint paint = new Paint();
        // The opacity becomes the paint's alpha for the whole image; the null source rect
        // stretches the entire image into the box.
        paint.setAlpha(imageObject.getOpacity());
        canvas.drawBitmap(image, null, new Rect(x, y, x + WidgetDesignHelper.getScaledValue(context, width, ratio),
                y + WidgetDesignHelper.getScaledValue(context, height, ratio)), paint);
    }

    /**
     * The condition icon of the object's slot, day or night by the place's sunrise and sunset,
     * with colorOld drawn as colorNew when colorNew is set.
     */
    private void drawWeatherObject(Context context, Canvas canvas, WeatherObject weatherObject, GeoCellWeather geo,
                                   Rect box) {
        // The same slot lookup as the texts, so an icon and a text with the same hourId show the
        // same weather.
        Slot slot = new Slot(geo, weatherObject.getHourId());
        if (slot.getCondition() == null) {
            return;
        }
        int rawResId = HelperWWO.getWeatherIconObject(context, slot.getCondition()).getRawResId(slot.isDay);
        String svgText;
        // The \\A delimiter makes next() return the whole stream as one token, and an empty
        // resource makes it throw NoSuchElementException; the try-with-resources block closes the
        // stream.
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(rawResId), "UTF-8")) {
            svgText = scanner.useDelimiter("\\A").next();
        }
        if (weatherObject.getColorNew() != 0) {
            // Recolours by text replacement, ignoring case, of every colorOld written as #RRGGBB;
            // colours written in any other form in the SVG are not matched.
            svgText = svgText.replaceAll("(?i)" + toSvgColor(weatherObject.getColorOld()),
                    toSvgColor(weatherObject.getColorNew()));
        }
        try {
            // The SVG is rendered to a Picture of the box size and drawn into the box; a parse
            // failure is logged and the icon left out.
            canvas.drawPicture(SVG.getFromString(svgText).renderToPicture(box.width(), box.height()), box);
        } catch (SVGParseException e) {
            Log.e("GenerateBitmap", "weather icon " + slot.getCondition(), e);
        }
    }

    private static String toSvgColor(int color) {
        // Drops the alpha and keeps six upper-case hex digits: 0xFFFF8800 gives "#FF8800".
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * The weather a slot (hourId) shows. 0: the current conditions, with the day's three-hour
     * slice of the place's hour for what they lack; 25 * d (d = 1..4): forecast day d at its
     * midday slice; 25 * d + 1 + h (h = 0..23): hour h of day d; 1000 + i: the i-th of the next
     * 24 hours.
     */
    private static class Slot {
        Current current;
        Hourly hourly;
        Day day;
        boolean isDay;

        Slot(GeoCellWeather geo, int hourId) {
            Day[] days = geo.getDays();
            // Starts from the place's local hour and minute; the hourly and forecast branches
            // replace them with the slot's own hour for the day-or-night test.
            Calendar now = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geo);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            if (hourId >= 1000) {
                Hourly[] next24 = HelperWidgetDesignCommonLibrary.getHourlyNext24HoursArray(geo);
                // With no array or an index of 24 or more there is no hour; the sun times still
                // come from day 0, even when the hour falls on the next day.
                hourly = next24 == null || hourId - 1000 >= 24 ? null : next24[hourId - 1000];
                day = getDay(days, 0);
                if (hourly != null) {
                    hour = Integer.parseInt(hourly.getTime()) / 100;
                    minute = 0;
                }
            } else if (hourId >= 25) {
                // hourId / 25 picks the day, so 50 is day 2; the remainder 0 means midday, else
                // hour remainder - 1, so 53 is day 2, hour 2.
                day = getDay(days, hourId / 25);
                hour = hourId % 25 == 0 ? 12 : hourId % 25 - 1;
                // Slice index 4 is 12 / 3, the midday one of the three-hour slices.
                hourly = hourId % 25 == 0 ? getSlice(day, 4)
                        : day == null || day.getHourly24() == null ? null : day.getHourly24()[hour];
                minute = 0;
            } else {
                // Every hourId below 25 takes this branch, not only 0.
                current = geo.getCurrent();
                day = getDay(days, 0);
                // hour / 3 picks the slice holding the local hour: 14 gives slice 4.
                hourly = getSlice(day, hour / 3);
            }
            // With no day there are no sun times, so the slot counts as day.
            isDay = day == null || HelperWidgetDesignCommonLibrary.isDayTime(day.getSunrise(), day.getSunset(),
                    hour, minute);
        }

        String getCondition() {
            // The current condition wins; the hourly one is used when there is no current or it
            // has no condition.
            if (current != null && current.getCondition() != null) {
                return current.getCondition();
            }
            return hourly == null ? null : hourly.getWeatherCondition();
        }

        private static Day getDay(Day[] days, int index) {
            // A missing array or an index past its end gives null rather than an exception; the
            // callers only pass indexes of 0 or more.
            return days == null || index >= days.length ? null : days[index];
        }

        private static Hourly getSlice(Day day, int index) {
            // Same guard for the three-hour slices of a day.
            return day == null || day.getHourly() == null || index >= day.getHourly().length ? null
                    : day.getHourly()[index];
        }
    }

    /**
     * Ascending zIndex through Integer.compare, which gives the right sign for any two int values,
     * where subtracting them could overflow.
     */
    public static class OrderLayerObjectByZIndex implements Comparator<LayerObject> {
        @Override
        public int compare(LayerObject first, LayerObject second) {
            return Integer.compare(first.getZIndex(), second.getZIndex());
        }
    }

    /**
     * Equal zIndex compares as 0, so the stable sort keeps items in the order they were added.
     */
    public static class OrderWidgetObjectByZIndex implements Comparator<WidgetObject> {
        @Override
        public int compare(WidgetObject first, WidgetObject second) {
            return Integer.compare(first.getZIndex(), second.getZIndex());
        }
    }
}
