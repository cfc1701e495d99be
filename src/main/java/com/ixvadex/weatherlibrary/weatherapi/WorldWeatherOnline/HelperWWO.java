/*
 * Maps a World Weather Online weather code to a localized condition text and six icon resource
 * ids, which it wraps in a WeatherIconObject. getWeatherIconObject parses the code once, then
 * looks it up in two parallel switches: one gives the string resource, the other the icons. Both
 * switches list the same 48 codes, so a new code must be added to each, or it gets the unknown
 * text or the unknown icons.
 */
package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

import android.content.Context;

import com.ixvadex.weatherlibrary.R$drawable;
import com.ixvadex.weatherlibrary.R$raw;
import com.ixvadex.weatherlibrary.R$string;

/**
 * Condition text and icons of the World Weather Online weather codes ("113" clear/sunny ... "395").
 */
public class HelperWWO {
    /**
     * Every icon array has six slots in one order, as the resource names of each case show: a
     * drawable and its _256 variant for day, the same pair for night, then one raw resource for
     * day and one for night. In this array all four drawable slots are the question mark.
     */
    private static final int[] ICONS_UNKNOWN = {R$drawable.weather_real_question, R$drawable.weather_real_question_256,
            R$drawable.weather_real_question, R$drawable.weather_real_question_256, R$raw.ic_unknown_weather,
            R$raw.ic_unknown_weather};
    /**
     * Used only when the code is null, that is before any weather is known; every slot is the
     * empty image.
     */
    private static final int[] ICONS_NO_DATA = {R$drawable.weather_real_empty, R$drawable.weather_real_empty,
            R$drawable.weather_real_empty, R$drawable.weather_real_empty, R$raw.ic_empty_icon, R$raw.ic_empty_icon};

    /** A null code (no weather yet) gets the unknown text and the empty icons; a code not listed the unknown ones. */
    public static WeatherIconObject getWeatherIconObject(Context context, String weatherCode) {
        int code;
        try {
            // A null code throws NullPointerException on trim and a non-number throws
            // NumberFormatException. Both are RuntimeExceptions, so either leaves code at -1.
            // Surrounding spaces are accepted: ' 116 ' gives 116.
            code = Integer.parseInt(weatherCode.trim());
        } catch (RuntimeException e) {
            code = -1;
        }
        // The null test is on the text, not on code: only null gives ICONS_NO_DATA. 'abc' (code
        // -1) and '999' (unlisted) both fall to ICONS_UNKNOWN, and all three get the
        // weather_condition_unknown text.
        int[] icons = weatherCode == null ? ICONS_NO_DATA : getIcons(code);
        return new WeatherIconObject(context.getString(getConditionStringId(code)), icons);
    }

    /**
     * Each listed code has its own string; every other value, including -1 from a failed parse,
     * gets weather_condition_unknown.
     */
    private static int getConditionStringId(int code) {
        switch (code) {
            case 113:
                return R$string.weather_condition_clear_sunny;
            case 116:
                return R$string.weather_condition_partly_cloudy;
            case 119:
                return R$string.weather_condition_cloudy;
            case 122:
                return R$string.weather_condition_overcast;
            case 143:
                return R$string.weather_condition_mist;
            case 176:
                return R$string.weather_condition_patchy_rain_nearby;
            case 179:
                return R$string.weather_condition_patchy_snow_nearby;
            case 182:
                return R$string.weather_condition_patchy_sleet_nearby;
            case 185:
                return R$string.weather_condition_patchy_freezing_drizzle_nearby;
            case 200:
                return R$string.weather_condition_thundery_outbreaks_in_nearby;
            case 227:
                return R$string.weather_condition_blowing_snow;
            case 230:
                return R$string.weather_condition_blizzard;
            case 248:
                return R$string.weather_condition_fog;
            case 260:
                return R$string.weather_condition_freezing_fog;
            case 263:
                return R$string.weather_condition_patchy_light_drizzle;
            case 266:
                return R$string.weather_condition_light_drizzle;
            case 281:
                return R$string.weather_condition_freezing_drizzle;
            case 284:
                return R$string.weather_condition_heavy_freezing_drizzle;
            case 293:
                return R$string.weather_condition_patchy_light_rain;
            case 296:
                return R$string.weather_condition_light_rain;
            case 299:
                return R$string.weather_condition_moderate_rain_at_times;
            case 302:
                return R$string.weather_condition_moderate_rain;
            case 305:
                return R$string.weather_condition_heavy_rain_at_times;
            case 308:
                return R$string.weather_condition_heavy_rain;
            case 311:
                return R$string.weather_condition_light_freezing_rain;
            case 314:
                return R$string.weather_condition_moderate_or_heavy_freezing_rain;
            case 317:
                return R$string.weather_condition_light_sleet;
            case 320:
                return R$string.weather_condition_moderate_or_heavy_sleet;
            case 323:
                return R$string.weather_condition_patchy_light_snow;
            case 326:
                return R$string.weather_condition_light_snow;
            case 329:
                return R$string.weather_condition_patchy_moderate_snow;
            case 332:
                return R$string.weather_condition_moderate_snow;
            case 335:
                return R$string.weather_condition_patchy_heavy_snow;
            case 338:
                return R$string.weather_condition_heavy_snow;
            case 350:
                return R$string.weather_condition_ice_pellets;
            case 353:
                return R$string.weather_condition_light_rain_shower;
            case 356:
                return R$string.weather_condition_moderate_or_heavy_rain_shower;
            case 359:
                return R$string.weather_condition_torrential_rain_shower;
            case 362:
                return R$string.weather_condition_light_sleet_showers;
            case 365:
                return R$string.weather_condition_moderate_or_heavy_sleet_showers;
            case 368:
                return R$string.weather_condition_light_snow_showers;
            case 371:
                return R$string.weather_condition_moderate_or_heavy_snow_showers;
            case 374:
                return R$string.weather_condition_light_showers_of_ice_pellets;
            case 377:
                return R$string.weather_condition_moderate_or_heavy_showers_of_ice_pellets;
            case 386:
                return R$string.weather_condition_patchy_light_rain_in_area_with_thunder;
            case 389:
                return R$string.weather_condition_moderate_or_heavy_rain_in_area_with_thunder;
            case 392:
                return R$string.weather_condition_patchy_light_snow_in_area_with_thunder;
            case 395:
                return R$string.weather_condition_moderate_or_heavy_snow_in_area_with_thunder;
            default:
                return R$string.weather_condition_unknown;
        }
    }

    /**
     * Groups codes that share artwork. Each listed case builds a new array on every call, while
     * the default returns the static ICONS_UNKNOWN, which all callers share, so the array must not
     * be written to.
     */
    private static int[] getIcons(int code) {
        switch (code) {
            case 113:
                return new int[]{R$drawable.weather_real_sunny, R$drawable.weather_real_sunny_256,
                    R$drawable.weather_ic_night_starry, R$drawable.weather_ic_night_starry_256,
                    R$raw.ic_sunny, R$raw.ic_night_starry};
            case 116:
                return new int[]{R$drawable.weather_ic_sunny_cloudy, R$drawable.weather_ic_sunny_cloudy_256,
                    R$drawable.weather_ic_night_cloudy, R$drawable.weather_ic_night_cloudy_256,
                    R$raw.ic_sunny_cloudy, R$raw.ic_night_cloudy};
            // 119 and 122 share the very_cloudy set, although getConditionStringId gives them
            // separate strings.
            case 119: case 122:
                return new int[]{R$drawable.weather_ic_very_cloudy, R$drawable.weather_ic_very_cloudy_256,
                    R$drawable.weather_ic_night_cloudy, R$drawable.weather_ic_night_cloudy_256,
                    R$raw.ic_very_cloudy, R$raw.ic_night_cloudy};
            // 143, 248 and 260 share the misty set, so only the text tells them apart.
            case 143: case 248: case 260:
                return new int[]{R$drawable.weather_ic_sunny_misty, R$drawable.weather_ic_sunny_misty_256,
                    R$drawable.weather_ic_night_misty, R$drawable.weather_ic_night_misty_256,
                    R$raw.ic_misty, R$raw.ic_night_misty};
            // 176, 263, 293 and 353 share the rainy_chance set.
            case 176: case 263: case 293: case 353:
                return new int[]{R$drawable.weather_ic_rainy_chance, R$drawable.weather_ic_rainy_chance_256,
                    R$drawable.weather_ic_night_rainy_chance, R$drawable.weather_ic_night_rainy_chance_256,
                    R$raw.ic_chance_of_rain, R$raw.ic_night_chance_of_rain};
            // 179, 323 and 368 share the snowy_chance set.
            case 179: case 323: case 368:
                return new int[]{R$drawable.weather_ic_snowy_chance, R$drawable.weather_ic_snowy_chance_256,
                    R$drawable.weather_ic_night_snowy_chance, R$drawable.weather_ic_night_snowy_chance_256,
                    R$raw.ic_chance_of_snow, R$raw.ic_night_chance_of_snow};
            // 182 is the only code with the sleet_chance set.
            case 182:
                return new int[]{R$drawable.weather_ic_sleet_chance, R$drawable.weather_ic_sleet_chance_256,
                    R$drawable.weather_ic_night_sleet_chance, R$drawable.weather_ic_night_sleet_chance_256,
                    R$raw.ic_chance_of_sleet, R$raw.ic_night_chance_of_sleet};
            // 185, 266, 281 and 284 use the drizzle set; it is the only set whose two raw slots
            // are both ic_drizzle, so the day and night raw icons match.
            case 185: case 266: case 281: case 284:
                return new int[]{R$drawable.weather_ic_drizzle, R$drawable.weather_ic_drizzle_256,
                    R$drawable.weather_ic_night_drizzle, R$drawable.weather_ic_night_drizzle_256,
                    R$raw.ic_drizzle, R$raw.ic_drizzle};
            case 200:
                return new int[]{R$drawable.weather_ic_thunderstorm_chance, R$drawable.weather_ic_thunderstorm_chance_256,
                    R$drawable.weather_ic_night_thunderstorm_chance, R$drawable.weather_ic_night_thunderstorm_chance_256,
                    R$raw.ic_chance_of_thunderstorms, R$raw.ic_night_chance_of_thunderstorms};
            case 227: case 230:
                return new int[]{R$drawable.weather_ic_blizzard, R$drawable.weather_ic_blizzard_256,
                    R$drawable.weather_ic_night_blizzard, R$drawable.weather_ic_night_blizzard_256,
                    R$raw.ic_blizzard, R$raw.ic_night_blizzard};
            // 296 has its own rain_low drawables but shares both raw resources with 299 and 302,
            // so only the drawable slots tell these codes apart.
            case 296:
                return new int[]{R$drawable.weather_ic_rain_low, R$drawable.weather_ic_rain_low_256,
                    R$drawable.weather_ic_night_rainy, R$drawable.weather_ic_night_rainy_256,
                    R$raw.ic_sunny_rainy, R$raw.ic_night_rainy};
            case 299: case 302:
                return new int[]{R$drawable.weather_ic_rainy, R$drawable.weather_ic_rainy_256,
                    R$drawable.weather_ic_night_rainy, R$drawable.weather_ic_night_rainy_256,
                    R$raw.ic_sunny_rainy, R$raw.ic_night_rainy};
            case 305: case 308: case 356:
                return new int[]{R$drawable.weather_ic_rain_heavy, R$drawable.weather_ic_rain_heavy_256,
                    R$drawable.weather_ic_night_rain_heavy, R$drawable.weather_ic_night_rain_heavy_256,
                    R$raw.ic_heavy_rain, R$raw.ic_night_rainy};
            // 359 reuses the heavy-rain drawables of 305, 308 and 356 and differs from them only
            // in its day raw resource, ic_very_rainy.
            case 359:
                return new int[]{R$drawable.weather_ic_rain_heavy, R$drawable.weather_ic_rain_heavy_256,
                    R$drawable.weather_ic_night_rain_heavy, R$drawable.weather_ic_night_rain_heavy_256,
                    R$raw.ic_very_rainy, R$raw.ic_night_rainy};
            // 311 to 320 use the sleet set; their night raw resource, ic_night_sleet_02, is shared
            // with 362 and 365.
            case 311: case 314: case 317: case 320:
                return new int[]{R$drawable.weather_ic_sleet, R$drawable.weather_ic_sleet_256,
                    R$drawable.weather_ic_night_sleet, R$drawable.weather_ic_night_sleet_256,
                    R$raw.ic_sleet, R$raw.ic_night_sleet_02};
            case 362: case 365:
                return new int[]{R$drawable.weather_ic_sunny_rainy_snow, R$drawable.weather_ic_sunny_rainy_snow_256,
                    R$drawable.weather_ic_night_rainy_snow, R$drawable.weather_ic_night_rainy_snow_256,
                    R$raw.ic_rainy_snowy_sunny, R$raw.ic_night_sleet_02};
            // 326 alone uses the light_snow drawables; the three snow groups (326; 329 and 332;
            // 335, 338 and 371) all end with ic_night_snowy as the night raw resource.
            case 326:
                return new int[]{R$drawable.weather_ic_light_snow, R$drawable.weather_ic_light_snow_256,
                    R$drawable.weather_ic_night_light_snow, R$drawable.weather_ic_night_light_snow_256,
                    R$raw.ic_light_snow, R$raw.ic_night_snowy};
            case 329: case 332:
                return new int[]{R$drawable.weather_ic_snowy, R$drawable.weather_ic_snowy_256,
                    R$drawable.weather_ic_night_snowy, R$drawable.weather_ic_night_snowy_256,
                    R$raw.ic_snowy, R$raw.ic_night_snowy};
            case 335: case 338: case 371:
                return new int[]{R$drawable.weather_ic_heavy_snow, R$drawable.weather_ic_heavy_snow_256,
                    R$drawable.weather_ic_night_heavy_snow, R$drawable.weather_ic_night_heavy_snow_256,
                    R$raw.ic_heavy_snow, R$raw.ic_night_snowy};
            // 350, 374 and 377 share the rain_hail set.
            case 350: case 374: case 377:
                return new int[]{R$drawable.weather_ic_rain_hail, R$drawable.weather_ic_rain_hail_256,
                    R$drawable.weather_ic_night_rain_hail, R$drawable.weather_ic_night_rain_hail_256,
                    R$raw.ic_rain_hail, R$raw.ic_night_rain_hail};
            case 386: case 389:
                return new int[]{R$drawable.weather_ic_thunderstorm, R$drawable.weather_ic_thunderstorm_256,
                    R$drawable.weather_ic_night_thunderstorm, R$drawable.weather_ic_night_thunderstorm_256,
                    R$raw.ic_lightning_storm_rainy, R$raw.ic_night_lightning_storm_rainy};
            // 392 and 395 share the day thunderstorm drawables with 386 and 389 but have their own
            // night drawables and both raw slots.
            case 392: case 395:
                return new int[]{R$drawable.weather_ic_thunderstorm, R$drawable.weather_ic_thunderstorm_256,
                    R$drawable.weather_ic_night_snowy_thunder, R$drawable.weather_ic_night_snowy_thunder_256,
                    R$raw.ic_thunder_snowy_02, R$raw.ic_thunder_snowy_night_02};
            // Any code not listed above, including -1, gets the question-mark set. A code added
            // only to getConditionStringId would therefore show a known text with unknown icons.
            default:
                return ICONS_UNKNOWN;
        }
    }
}
