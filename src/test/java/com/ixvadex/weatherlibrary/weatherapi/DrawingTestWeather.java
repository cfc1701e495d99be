package com.ixvadex.weatherlibrary.weatherapi;

/**
 * A city ("Oslo") whose clock reads hour:00 now. Now: 21 °C / 70 °F, code 113, 1013 mb. Day d
 * (0..4), dated 2024-05-1(7+d): high 20+d, low 10+d, sun 06:00 AM to 09:00 PM; its hour h and its
 * three-hour slice h/3 are at d * 100 + h °C, code 116 (partly cloudy) from 06:00 to 20:00, else
 * 113 (clear).
 */
public class DrawingTestWeather {

    public static GeoCellWeather cityAt(int hour) {
        GeoCellWeather geo = new GeoCellWeather();
        geo.setLocationName("Oslo");
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        geo.utcOffset = (hour * 60 - utcMinute) / 60.0;
        geo.current = new Current();
        geo.current.tempatureCelcius = "21";
        geo.current.tempatureFahrenheit = "70";
        geo.current.condition = "113";
        geo.current.pressure = "1013";
        geo.days = new Day[5];
        for (int d = 0; d < 5; d++) {
            Day day = geo.days[d] = new Day();
            day.date = "2024-05-1" + (7 + d);
            day.highCelcius = "" + (20 + d);
            day.lowCelcius = "" + (10 + d);
            day.sunrise = "06:00 AM";
            day.sunset = "09:00 PM";
            day.hourly = new Hourly[8];
            day.hourly24 = new Hourly[24];
            for (int h = 0; h < 24; h++) {
                Hourly hourly = day.hourly24[h] = new Hourly();
                hourly.time = "" + h * 100;
                hourly.temperatureC = "" + (d * 100 + h);
                hourly.weatherCondition = h >= 6 && h < 21 ? "116" : "113";
                day.hourly[h / 3] = day.hourly24[h - h % 3];
            }
        }
        return geo;
    }
}
