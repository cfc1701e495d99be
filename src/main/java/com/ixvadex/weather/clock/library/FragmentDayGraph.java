package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;

/**
 * The temperatures of the hours of forecast day "dayId" of the selected city as a line.
 */
public class FragmentDayGraph extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context,
                HelperWeatherClockLibrary.getSelectedWeatherId(context));
        final float[] temperatures;
        if (geoCellWeather == null) {
            temperatures = new float[0];
        } else {
            Hourly[] hours = geoCellWeather.getDays()[getArguments().getInt("dayId")].getHourly24();
            boolean isMetric = Constants.isUseMetricEnabled(context);
            temperatures = new float[hours.length];
            for (int hour = 0; hour < hours.length; hour++) {
                temperatures[hour] = Float.parseFloat(isMetric ? hours[hour].getTemperatureC() : hours[hour].getTemperatureF());
            }
        }
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ApplicationMain.getIntegerPrimaryGlowColor(context));
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        return new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
                for (float t : temperatures) {
                    min = Math.min(min, t);
                    max = Math.max(max, t);
                }
                // One degree above and below keeps a flat day off the edges.
                min -= 1;
                max += 1;
                for (int i = 1; i < temperatures.length; i++) {
                    float x0 = (i - 1) * getWidth() / (float) (temperatures.length - 1);
                    float x1 = i * getWidth() / (float) (temperatures.length - 1);
                    canvas.drawLine(x0, getHeight() * (max - temperatures[i - 1]) / (max - min),
                            x1, getHeight() * (max - temperatures[i]) / (max - min), paint);
                }
            }
        };
    }
}
