package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;

/**
 * Weather provider of this library. Only World Weather Online data is fetched: no minute data
 * (that is provider 2) and 24 hours a day (provider 8 has fewer).
 */
public class Constants {
    public static final int WEATHER_PROVIDER_ID_WORLD_WEATHER_ONLINE = 1;

    public static int getWeatherProviderIdActivity(Context context) {
        return WEATHER_PROVIDER_ID_WORLD_WEATHER_ONLINE;
    }
}
