package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The hours of forecast day "dayId" of the selected city: time, temperature and condition.
 */
public class FragmentHourlyDetails extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ArrayList<String> rows = new ArrayList<>();
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context,
                HelperWeatherClockLibrary.getSelectedWeatherId(context));
        if (geoCellWeather != null) {
            boolean isMetric = Constants.isUseMetricEnabled(context);
            Hourly[] hours = geoCellWeather.getDays()[getArguments().getInt("dayId")].getHourly24();
            for (int hour = 0; hour < hours.length; hour++) {
                rows.add(String.format(Locale.US, "%02d:00  %s°  %s", hour,
                        isMetric ? hours[hour].getTemperatureC() : hours[hour].getTemperatureF(),
                        HelperWWO.getWeatherIconObject(context, hours[hour].getWeatherCondition()).getWeatherConditionText()));
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        return listView;
    }
}
