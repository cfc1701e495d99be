package com.ixvadex.weather.clock.library.widget;

import android.content.Context;

/**
 * The home-screen widgets. No widget provider is in the build yet; they join with the widget
 * screens.
 */
public class WidgetHelper {

    /** Redraws every widget off the main thread; true right after the weather changed. */
    public static void refreshAllWidgetsInAsyncTask(Context context, boolean checkWeather) {
    }
}
