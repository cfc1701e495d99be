package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

/**
 * What a World Weather Online weather code shows: its condition text and its icons
 * (com.ixvadex.weatherlibrary R$drawable, plain and _256, and the R$raw vector of the widgets), by day and by night.
 */
public class WeatherIconObject {
    private final String weatherConditionText;
    /** drawable day, drawable day 256, drawable night, drawable night 256, raw day, raw night */
    private final int[] icons;

    WeatherIconObject(String weatherConditionText, int[] icons) {
        this.weatherConditionText = weatherConditionText;
        this.icons = icons;
    }

    public String getWeatherConditionText() {
        return weatherConditionText;
    }

    public int getDrawableResId(boolean isDay) {
        return icons[isDay ? 0 : 2];
    }

    public int getDrawable256ResId(boolean isDay) {
        return icons[isDay ? 1 : 3];
    }

    public int getRawResId(boolean isDay) {
        return icons[isDay ? 4 : 5];
    }
}
