package com.ixvadex.weather.clock.library;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.ixvadex.weather.neon.R;

/**
 * The app's shared helpers: style colours, saved points and the selected city, weather refresh and
 * the remote views.
 */
public class HelperWeatherClockLibrary {

    public static int getIntegerPrimaryMainColor(Context context) {
        return ContextCompat.getColor(context, R.color.primary_main_color);
    }

    public static int getIntegerSecondaryMainColor(Context context) {
        return ContextCompat.getColor(context, R.color.secondary_main_color);
    }

    public static int getIntegerPrimaryGlowColor(Context context) {
        return ContextCompat.getColor(context, R.color.primary_glow_color);
    }

    public static int getIntegerPrimaryStrokeColor(Context context) {
        return ContextCompat.getColor(context, R.color.primary_stroke_color);
    }
}
