/*
 * Collects the appWidgetIds of every provider class of this app and redraws each one through
 * WidgetAbstract.updateWidgetStatic. Callers choose either the current thread or a background
 * AsyncTask. isAnyWidgetAdded uses the same collected ids.
 */
package com.ixvadex.weather.clock.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

/**
 * The installed home-screen widgets of all seven providers, and their redraw.
 */
public class WidgetHelper {

    /**
     * Widgets of a provider missing from this list are never redrawn here and never counted.
     */
    private static final Class<?>[] PROVIDERS = {WidgetWeatherClockTwoFour.class, WidgetWeatherClockFourFour.class,
            WidgetWeatherClockThreeThree.class, WidgetWeatherClockTwoTwo.class, WidgetWeatherClockOneOne.class,
            WidgetWeatherClockOneFour.class, WidgetWeatherClockTwoThree.class};

    /**
     * Redraws every widget off the calling thread. checkWeather: also fetch the weather when it
     * has expired (see WidgetAbstract.updateWidgetStatic).
     */
    public static void refreshAllWidgetsInAsyncTask(final Context context, final boolean checkWeather) {
        // Each call starts a new task. Overlapping redraws still run one at a time because
        // updateWidgetStatic is synchronized.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                refreshAllWidgetsDirectly(context, checkWeather);
                return null;
            }
        }.execute();
    }

    /**
     * Redraws every widget on the calling thread.
     */
    public static void refreshAllWidgetsDirectly(Context context, boolean checkWeather) {
        // With no widgets placed, the array is empty and nothing is drawn.
        for (int appWidgetId : getInstalledAppWidgetIds(context)) {
            WidgetAbstract.updateWidgetStatic(context, appWidgetId, checkWeather);
        }
    }

    /**
     * This is true if any one provider has at least one placed widget.
     */
    public static boolean isAnyWidgetAdded(Context context) {
        return getInstalledAppWidgetIds(context).length > 0;
    }

    public static int[] getInstalledAppWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] all = new int[0];
        for (Class<?> provider : PROVIDERS) {
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
            // The array grows once per provider. For example, {3, 7} joined with {12} gives {3, 7,
            // 12}, in provider order.
            int[] joined = new int[all.length + ids.length];
            System.arraycopy(all, 0, joined, 0, all.length);
            System.arraycopy(ids, 0, joined, all.length, ids.length);
            all = joined;
        }
        return all;
    }
}
