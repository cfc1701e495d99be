package com.ixvadex.widgetdesigncommonlibrary;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * When drawings of a place's weather go stale: their hourly slots move on at each full hour of the
 * place.
 */
public class RefreshTimeHelper {

    /**
     * Minutes from now until each of the place's next 24 full hours, e.g. at 14:45 there: 15, 75,
     * 135, ...
     */
    public static ArrayList<Integer> getRefreshTimes(GeoCellWeather geoCellWeather) {
        Calendar now = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather);
        int untilNextHour = 60 - now.get(Calendar.MINUTE);
        ArrayList<Integer> refreshTimes = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            refreshTimes.add(untilNextHour + 60 * i);
        }
        return refreshTimes;
    }
}
