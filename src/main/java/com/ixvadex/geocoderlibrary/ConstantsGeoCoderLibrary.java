package com.ixvadex.geocoderlibrary;

/**
 * Where the weather cache server answers: host and port, without scheme or trailing slash. The
 * system property "weather.cache.domain" sets it; by default it is this machine.
 */
public class ConstantsGeoCoderLibrary {
    public static String getWeatherCacheDomain() {
        return System.getProperty("weather.cache.domain", "127.0.0.1:8765");
    }
}
