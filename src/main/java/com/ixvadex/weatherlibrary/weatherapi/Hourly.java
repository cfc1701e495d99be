package com.ixvadex.weatherlibrary.weatherapi;

/**
 * One hour, or a three-hour slice, of a forecast day; every value is the service's text.
 */
public class Hourly {
    /** Local hour as the service writes it: "0", "100", ..., "2300". */
    String time;
    String temperatureC;
    String temperatureF;
    String feelsLikeC;
    String feelsLikeF;
    /** The World Weather Online weather code, e.g. "116". */
    String weatherCondition;
    /** Millimetres. */
    String precip;
    String humidity;
    /** Millibars, whole number. */
    String pressure;
    String windspeedKmph;
    String windspeedMiles;
    String winddirDegree;
    /** Kilometres. */
    String visibility;
    String chanceOfRain;
    String uvIndex;

    public String getTime() {
        return time;
    }

    public String getTemperatureC() {
        return temperatureC;
    }

    public String getTemperatureF() {
        return temperatureF;
    }

    public String getFeelsLikeC() {
        return feelsLikeC;
    }

    public String getFeelsLikeF() {
        return feelsLikeF;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public String getPrecip() {
        return precip;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public String getWindspeedKmph() {
        return windspeedKmph;
    }

    public String getWindspeedMiles() {
        return windspeedMiles;
    }

    public String getWinddirDegree() {
        return winddirDegree;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getChanceOfRain() {
        return chanceOfRain;
    }

    public String getUvIndex() {
        return uvIndex;
    }
}
