/*
 * Lists only the hours of one forecast day that have data, and draws each row as a bitmap the
 * first time it is shown, keeping that bitmap for the adapter's lifetime.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;

/**
 * The hours of forecast day dayId of a city, one row per hour drawn by main/widget_row_next24.zip
 * for the slot of that hour (hour id 25 * dayId + 1 + hour). The items are the hours 0..23.
 */
public class AdapterListViewHourSlicesForDayDetailsZip extends ArrayAdapter<Integer> {
    private final Activity activity;
    private final int rowLayoutResId;
    private final GeoCellWeather geoCellWeather;
    private final int dayId;
    /**
     * Indexed by hour of day 0..23; a null entry means the row is not drawn yet.
     */
    private final Bitmap[] rowBitmaps = new Bitmap[24];

    public AdapterListViewHourSlicesForDayDetailsZip(Activity activity, int rowLayoutResId,
            GeoCellWeather geoCellWeather, int dayId) {
        super(activity, rowLayoutResId);
        this.activity = activity;
        this.rowLayoutResId = rowLayoutResId;
        this.geoCellWeather = geoCellWeather;
        this.dayId = dayId;
        // dayId must index an existing day. A null hourly array leaves the adapter empty, and null
        // hours are skipped, so the items may have gaps (e.g. 0, 1, 3).
        Hourly[] hours = geoCellWeather.getDays()[dayId].getHourly24();
        for (int hour = 0; hours != null && hour < hours.length; hour++) {
            if (hours[hour] != null) {
                add(hour);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only their image changes.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(rowLayoutResId, parent, false);
        }
        int hour = getItem(position);
        if (rowBitmaps[hour] == null) {
            // Example: dayId 2 and hour 5 give slot 25 * 2 + 1 + 5 = 56.
            rowBitmaps[hour] = AdapterListViewNext24Zip.getRowBitmap(activity, geoCellWeather, "widget_row_next24.zip",
                    25 * dayId + 1 + hour);
        }
        ((ImageView) convertView.findViewById(R.id.imageViewHourZip)).setImageBitmap(rowBitmaps[hour]);
        return convertView;
    }
}
