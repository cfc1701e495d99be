/*
 * Builds the day-graph page: reads the selected city's stored weather, asks BitmapGraph for the
 * hourly temperature chart of the requested day, and wraps it in a plain LinearLayout.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDesignHelper;

/**
 * The temperatures of the hours of forecast day "dayId" of the selected city as a line chart
 * (BitmapGraph); empty without stored weather.
 */
public class FragmentDayGraph extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        // The id comes from the selected-city preference, which is -1 until a city is selected.
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context,
                HelperWeatherClockLibrary.getSelectedWeatherId(context));
        // Callers must create the fragment with an int "dayId" argument, since a missing key reads
        // as 0.
        View chart = new BitmapGraph().getBitmapGraphChartDayDegree(context, geoCellWeather,
                getArguments().getInt("dayId"));
        // A null chart leaves the page as an empty layout; otherwise the chart fills the width at
        // a scaled height of 200.
        if (chart != null) {
            linearLayout.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    WidgetDesignHelper.getScaledValue(context, 200)));
        }
        return linearLayout;
    }
}
