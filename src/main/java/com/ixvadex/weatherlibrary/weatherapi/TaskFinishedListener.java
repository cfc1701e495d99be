package com.ixvadex.weatherlibrary.weatherapi;

/**
 * Told on the main thread how a FetchWeatherTask ended.
 */
public interface TaskFinishedListener {
    void taskFinished(GeoCellWeather geoCellWeather);

    void taskFinishedWithError(String errorMessage);
}
