/*
 * Holds one current-conditions report as the weather service's text. FetchWeatherTask.parse fills
 * the package-private fields and GeoCellWeather keeps the object; other code only reads it through
 * the getters.
 */
package com.ixvadex.weatherlibrary.weatherapi;

/**
 * Current conditions as the weather service reports them; every value is the service's text.
 */
public class Current {
    /**
     * Both temperatures are required: parse reads them with getString, so a response missing
     * either one fails the whole fetch. Every other field may be null when its key is absent.
     */
    String tempatureCelcius;
    String tempatureFahrenheit;
    /** The World Weather Online weather code, e.g. "116". */
    String condition;
    String feelsLikeC;
    String feelsLikeF;
    String pressure;
    String windspeedKmph;
    String windspeedMiles;
    String winddirDegree;
    String humidity;
    String precipMM;
    String visibility;
    String uvIndex;
    /** UTC time of the observation, "hh:mm AM". */
    String observationTime;

    public String getTempatureCelcius() {
        return tempatureCelcius;
    }

    public String getTempatureFahrenheit() {
        return tempatureFahrenheit;
    }

    /**
     * Null when the response had no weatherCode; HelperWWO.getWeatherIconObject then gives the
     * unknown text with the empty icons.
     */
    public String getCondition() {
        return condition;
    }

    public String getFeelsLikeC() {
        return feelsLikeC;
    }

    public String getFeelsLikeF() {
        return feelsLikeF;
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

    public String getHumidity() {
        return humidity;
    }

    public String getPrecipMM() {
        return precipMM;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getUvIndex() {
        return uvIndex;
    }

    /**
     * Parsed by FetchWeatherTask.isGeoCellWeatherObservationTimeExpired, where null counts as
     * expired.
     */
    public String getObservationTime() {
        return observationTime;
    }
}
