/*
 * Gson model mapping the JSON "forecastday" array to a typed list, read only through its getter.
 */
package com.ixvadex.weatherlibrary.weatherapi.wunderground.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Simpleforecast {

    @SerializedName("forecastday")
    @Expose
    private List<Forecastday_> forecastday = null;

    /**
     * Null when the parsed JSON had no "forecastday" key.
     */
    public List<Forecastday_> getForecastday() {
        return forecastday;
    }

}
