/*
 * Builds a bare ImageView and, when a city is selected, fills it with the day-details zip drawn
 * for that city in the app's glow colour.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

/**
 * The details of forecast day "dayId" (1..4) of the selected city, drawn from its style zip.
 */
public class FragmentDayDetails extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ImageView imageView = new ImageView(context);
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context,
                HelperWeatherClockLibrary.getSelectedWeatherId(context));
        // With no saved selection, the fragment shows an empty ImageView.
        if (geoCellWeather != null) {
            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_dialog_day_details.zip");
            // Requires arguments that hold dayId; the slot id is dayId * 25, e.g. day 2 gives 50.
            // The returned style replaces the local one before the glow colour is applied to it.
            widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(context, widgetStyle, getArguments().getInt("dayId") * 25);
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
            // Only the metric flag is passed here, not the wind-speed and pressure unit ids that
            // the list adapters pass.
            imageView.setImageBitmap(new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle,
                    Constants.isUseMetricEnabled(context), geoCellWeather));
        }
        return imageView;
    }
}
