package com.ixvadex.weatherlibrary.weatherapi;

/**
 * One forecast day at the place's local date.
 */
public class Day {
    /** Local date, "yyyy-MM-dd". */
    String date;
    String lowCelcius;
    String highCelcius;
    String lowFahrenheit;
    String highFahrenheit;
    /** Local times as "06:41 AM". */
    String sunrise;
    String sunset;
    /** 24 one-hour entries, local 00 to 23. */
    Hourly[] hourly24;
    /** 8 three-hour slices, local 00, 03, ..., 21. */
    Hourly[] hourly;

    public String getDate() {
        return date;
    }

    public String getLowCelcius() {
        return lowCelcius;
    }

    public String getHighCelcius() {
        return highCelcius;
    }

    public String getLowFahrenheit() {
        return lowFahrenheit;
    }

    public String getHighFahrenheit() {
        return highFahrenheit;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public Hourly[] getHourly24() {
        return hourly24;
    }

    public Hourly[] getHourly() {
        return hourly;
    }
}
