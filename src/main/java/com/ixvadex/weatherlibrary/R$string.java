/*
 * Gives each weather condition text of the library a named int id, one public static final field
 * per string, so code can fetch the localised text by a constant instead of a bare number. The
 * class holds only read-only constants and requires no call order. Because the fields are constant
 * variables, their values are copied into every class that reads them at build time. The values
 * are consecutive, one per name in alphabetical order.
 */
package com.ixvadex.weatherlibrary;

/**
 * Final and holding only static fields, so it acts as a namespace and is never instantiated for
 * any state.
 */
public final class R$string
{
  /**
   * Values run without gaps from 2131821002 here to 2131821050 at weather_condition_unknown, which
   * makes 49 entries, each one higher than the line before.
   */
  public static final int weather_condition_blizzard = 2131821002;
  public static final int weather_condition_blowing_snow = 2131821003;
  /**
   * clear_sunny is one name covering both words; there is no separate clear or sunny entry in this
   * class.
   */
  public static final int weather_condition_clear_sunny = 2131821004;
  public static final int weather_condition_cloudy = 2131821005;
  public static final int weather_condition_fog = 2131821006;
  public static final int weather_condition_freezing_drizzle = 2131821007;
  public static final int weather_condition_freezing_fog = 2131821008;
  public static final int weather_condition_heavy_freezing_drizzle = 2131821009;
  public static final int weather_condition_heavy_rain = 2131821010;
  public static final int weather_condition_heavy_rain_at_times = 2131821011;
  public static final int weather_condition_heavy_snow = 2131821012;
  public static final int weather_condition_ice_pellets = 2131821013;
  public static final int weather_condition_light_drizzle = 2131821014;
  public static final int weather_condition_light_freezing_rain = 2131821015;
  public static final int weather_condition_light_rain = 2131821016;
  public static final int weather_condition_light_rain_shower = 2131821017;
  public static final int weather_condition_light_showers_of_ice_pellets = 2131821018;
  public static final int weather_condition_light_sleet = 2131821019;
  public static final int weather_condition_light_sleet_showers = 2131821020;
  public static final int weather_condition_light_snow = 2131821021;
  public static final int weather_condition_light_snow_showers = 2131821022;
  public static final int weather_condition_mist = 2131821023;
  /**
   * The moderate_or_heavy_ entries group two intensities under a single id, so code choosing a
   * string cannot tell moderate from heavy through this class.
   */
  public static final int weather_condition_moderate_or_heavy_freezing_rain = 2131821024;
  public static final int weather_condition_moderate_or_heavy_rain_in_area_with_thunder = 2131821025;
  public static final int weather_condition_moderate_or_heavy_rain_shower = 2131821026;
  public static final int weather_condition_moderate_or_heavy_showers_of_ice_pellets = 2131821027;
  public static final int weather_condition_moderate_or_heavy_sleet = 2131821028;
  public static final int weather_condition_moderate_or_heavy_sleet_showers = 2131821029;
  public static final int weather_condition_moderate_or_heavy_snow_in_area_with_thunder = 2131821030;
  public static final int weather_condition_moderate_or_heavy_snow_showers = 2131821031;
  public static final int weather_condition_moderate_rain = 2131821032;
  public static final int weather_condition_moderate_rain_at_times = 2131821033;
  public static final int weather_condition_moderate_snow = 2131821034;
  public static final int weather_condition_overcast = 2131821035;
  public static final int weather_condition_partly_cloudy = 2131821036;
  /**
   * The patchy_ entries follow the same alphabetical run, so patchy_freezing_drizzle_nearby at
   * 2131821037 sits directly after partly_cloudy at 2131821036.
   */
  public static final int weather_condition_patchy_freezing_drizzle_nearby = 2131821037;
  public static final int weather_condition_patchy_heavy_snow = 2131821038;
  public static final int weather_condition_patchy_light_drizzle = 2131821039;
  public static final int weather_condition_patchy_light_rain = 2131821040;
  public static final int weather_condition_patchy_light_rain_in_area_with_thunder = 2131821041;
  public static final int weather_condition_patchy_light_snow = 2131821042;
  public static final int weather_condition_patchy_light_snow_in_area_with_thunder = 2131821043;
  public static final int weather_condition_patchy_moderate_snow = 2131821044;
  public static final int weather_condition_patchy_rain_nearby = 2131821045;
  public static final int weather_condition_patchy_sleet_nearby = 2131821046;
  public static final int weather_condition_patchy_snow_nearby = 2131821047;
  public static final int weather_condition_thundery_outbreaks_in_nearby = 2131821048;
  public static final int weather_condition_torrential_rain_shower = 2131821049;
  /**
   * Highest value in the class and the only condition name that is not a weather phenomenon,
   * available for a condition with no other match.
   */
  public static final int weather_condition_unknown = 2131821050;
}
