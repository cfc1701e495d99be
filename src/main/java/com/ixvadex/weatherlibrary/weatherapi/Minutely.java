package com.ixvadex.weatherlibrary.weatherapi;

/**
 * One minute of precipitation; only a provider with minute data fills these.
 */
public class Minutely {
    /** Millimetres per hour. */
    double precipIntensity;

    public double getPrecipIntensity() {
        return precipIntensity;
    }
}
