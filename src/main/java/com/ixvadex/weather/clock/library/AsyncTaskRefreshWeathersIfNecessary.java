package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;

import java.util.ArrayList;

/**
 * Off the main thread, starts a fetch for every saved city whose weather has expired; each fetch
 * reports through the refresh broadcast.
 */
class AsyncTaskRefreshWeathersIfNecessary extends AsyncTask<Integer, Void, Void> {
    private final Activity activity;

    AsyncTaskRefreshWeathersIfNecessary(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        int activityProvider = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity);
        for (GeoCellWeather geoCellWeather : HelperWeatherClockLibrary.getGeoCellWeatherList(activity, new ArrayList<>())) {
            HelperWeatherClockLibrary.refreshWeatherIfExpired(activity, geoCellWeather, activityProvider);
        }
        return null;
    }
}
