/*
 * Gson model holding a JSON "station" array as untyped objects, null when the key is absent.
 */
package com.ixvadex.weatherlibrary.weatherapi.wunderground.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Airport {

    @SerializedName("station")
    @Expose
    private List<Object> station = null;
}
