/*
 * Builds the item list from the forecast for the next 24 hours, keeping offsets that have data up
 * to the provider's limit. Rows are grouped under day headers computed from the city's local hour.
 * Row and header bitmaps are drawn on first display through getRowBitmap and cached in arrays for
 * the adapter's lifetime; the day-details hour adapter uses getRowBitmap too.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The next 24 hours of a city (13 for weather provider 8), one row per hour drawn by
 * main/widget_row_next24.zip, under one header per local day (id 0 today, 1 tomorrow) drawn by
 * main/widget_row_next24_header.zip. The items are the hour offsets 0..23 into the next 24 hours.
 */
public class AdapterListViewNext24Zip extends ArrayAdapter<Integer> implements StickyListHeadersAdapter {
    private final Activity activity;
    private final int rowLayoutResId;
    private final GeoCellWeather geoCellWeather;
    /**
     * Hour of day 0..23 in the city's own time-zone offset, read once at construction, so the
     * headers reflect the time the adapter was built.
     */
    private final int hourNow;
    private final Bitmap[] rowBitmaps;
    private final Bitmap[] headerBitmaps = new Bitmap[2];

    public AdapterListViewNext24Zip(Activity activity, int rowLayoutResId, GeoCellWeather geoCellWeather) {
        super(activity, rowLayoutResId);
        this.activity = activity;
        this.rowLayoutResId = rowLayoutResId;
        this.geoCellWeather = geoCellWeather;
        hourNow = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather).get(Calendar.HOUR_OF_DAY);
        int hoursLimit = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity) == 8 ? 13 : 24;
        Hourly[] next24 = HelperWidgetDesignCommonLibrary.getHourlyNext24HoursArray(geoCellWeather);
        // Offsets with null data are skipped; a null array gives an empty list.
        for (int i = 0; next24 != null && i < hoursLimit; i++) {
            if (next24[i] != null) {
                add(i);
            }
        }
        // Every item offset is below hoursLimit, so it indexes this array directly.
        rowBitmaps = new Bitmap[hoursLimit];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(rowLayoutResId, parent, false);
        }
        int hour = getItem(position);
        if (rowBitmaps[hour] == null) {
            // The row slot id is 1000 + offset, e.g. offset 5 draws slot 1005.
            rowBitmaps[hour] = getRowBitmap(activity, geoCellWeather, "widget_row_next24.zip", 1000 + hour);
        }
        ((ImageView) convertView.findViewById(R.id.imageViewHourZip)).setImageBitmap(rowBitmaps[hour]);
        return convertView;
    }

    /** The local day of the row's hour: 0 today, 1 tomorrow. */
    @Override
    public long getHeaderId(int position) {
        // Example: at 22:00, offset 1 gives 23 / 24 = 0 (today) and offset 3 gives 25 / 24 = 1
        // (tomorrow). The maximum, 23 + 23 = 46, still gives 1, so the ids fit headerBitmaps.
        return (hourNow + getItem(position)) / 24;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_view_next24_header_zip, parent, false);
        }
        int day = (int) getHeaderId(position);
        if (headerBitmaps[day] == null) {
            // Header slot 0 for today and 25 for tomorrow.
            headerBitmaps[day] = getRowBitmap(activity, geoCellWeather, "widget_row_next24_header.zip", day * 25);
        }
        ((ImageView) convertView.findViewById(R.id.imageViewHeaderZip)).setImageBitmap(headerBitmaps[day]);
        return convertView;
    }

    /** The zip main/zipName drawn for the city's slot hourId in the app's glow colour and units. */
    static Bitmap getRowBitmap(Context context, GeoCellWeather geoCellWeather, String zipName, int hourId) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipName);
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
        HelperWidgetStyle.changeWidgetStyleHourId(context, widgetStyle, hourId);
        // The unit settings are read at draw time, so cached bitmaps keep the units they were
        // drawn in until a new adapter is built.
        return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, geoCellWeather,
                Constants.isUseMetricEnabled(context), Constants.getIdUnitWindSpeed(context),
                Constants.getIdUnitPressure(context));
    }
}
