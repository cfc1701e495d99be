/*
 * Gives each raw resource of the weather library a named int id, one public static final field per
 * file, so code can look the resource up by name. Nothing here changes at run time and no call
 * order applies. As constant variables the values are copied into reading classes when those are
 * built, so editing a number here does not alter already built callers. The values rise down the
 * list.
 */
package com.ixvadex.weatherlibrary;

/**
 * Final and made only of static constants, so it is used only as a holder of names and never
 * subclassed.
 */
public final class R$raw
{
  /**
   * Many entries pair a base name with an _02 name whose value is one higher, such as ic_blizzard
   * 2131755008 and ic_blizzard_02 2131755009; others have only the base form, like
   * ic_chance_of_rain.
   */
  public static final int ic_blizzard = 2131755008;
  public static final int ic_blizzard_02 = 2131755009;
  public static final int ic_chance_of_rain = 2131755010;
  public static final int ic_chance_of_sleet = 2131755011;
  public static final int ic_chance_of_snow = 2131755012;
  public static final int ic_chance_of_thunderstorms = 2131755013;
  public static final int ic_drizzle = 2131755014;
  public static final int ic_drizzle_02 = 2131755015;
  public static final int ic_empty_icon = 2131755016;
  public static final int ic_heavy_rain = 2131755017;
  public static final int ic_heavy_rain_02 = 2131755018;
  public static final int ic_heavy_snow = 2131755019;
  public static final int ic_heavy_snow_02 = 2131755020;
  public static final int ic_light_snow = 2131755021;
  public static final int ic_light_snow_02 = 2131755022;
  public static final int ic_lightning_rainy = 2131755023;
  public static final int ic_lightning_storm_rainy = 2131755024;
  public static final int ic_lightning_storm_rainy_02 = 2131755025;
  /**
   * The misty family has a third member, ic_misty_3, while the night family below uses
   * ic_night_misty_2, so suffixes are not uniform across families and lookups must use the exact
   * names.
   */
  public static final int ic_misty = 2131755026;
  public static final int ic_misty_02 = 2131755027;
  public static final int ic_misty_3 = 2131755028;
  /**
   * Night entries follow the same naming scheme with a night_ prefix, but some have only one form,
   * such as ic_night_chance_of_rain without an _02 twin.
   */
  public static final int ic_night_blizzard = 2131755029;
  public static final int ic_night_blizzard_02 = 2131755030;
  public static final int ic_night_chance_of_rain = 2131755031;
  public static final int ic_night_chance_of_sleet = 2131755032;
  public static final int ic_night_chance_of_snow = 2131755033;
  public static final int ic_night_chance_of_thunderstorms = 2131755034;
  public static final int ic_night_cloudy = 2131755035;
  public static final int ic_night_cloudy_02 = 2131755036;
  public static final int ic_night_lightning_storm_rainy = 2131755039;
  public static final int ic_night_lightning_storm_rainy_02 = 2131755040;
  public static final int ic_night_misty = 2131755041;
  public static final int ic_night_misty_02 = 2131755042;
  public static final int ic_night_misty_2 = 2131755043;
  public static final int ic_night_rain_hail = 2131755044;
  public static final int ic_night_rain_hail_02 = 2131755045;
  public static final int ic_night_rainy = 2131755046;
  public static final int ic_night_rainy_02 = 2131755047;
  /**
   * ic_night_sleet_02 exists without a matching ic_night_sleet base entry.
   */
  public static final int ic_night_sleet_02 = 2131755048;
  public static final int ic_night_snowy = 2131755049;
  public static final int ic_night_snowy_02 = 2131755050;
  public static final int ic_night_starry = 2131755051;
  public static final int ic_night_starry_02 = 2131755052;
  public static final int ic_rain_hail = 2131755053;
  public static final int ic_rain_hail_02 = 2131755054;
  public static final int ic_rainy_snowy_sunny = 2131755055;
  public static final int ic_rainy_snowy_sunny_02 = 2131755056;
  public static final int ic_sleet = 2131755057;
  public static final int ic_sleet_02 = 2131755058;
  public static final int ic_snowy = 2131755059;
  public static final int ic_snowy_02 = 2131755060;
  public static final int ic_snowy_sunny = 2131755061;
  public static final int ic_snowy_sunny_02 = 2131755062;
  public static final int ic_sunny = 2131755063;
  public static final int ic_sunny_02 = 2131755064;
  public static final int ic_sunny_cloudy = 2131755065;
  public static final int ic_sunny_cloudy_02 = 2131755066;
  public static final int ic_sunny_rainy = 2131755067;
  public static final int ic_sunny_rainy_02 = 2131755068;
  /**
   * From here several entries exist only in their _02 form, such as ic_sunny_sleet_02 and
   * ic_thunder_snowy_02.
   */
  public static final int ic_sunny_sleet_02 = 2131755069;
  public static final int ic_thunder_snowy_02 = 2131755070;
  public static final int ic_thunder_snowy_night_02 = 2131755071;
  public static final int ic_thunderstorm_night_02 = 2131755072;
  public static final int ic_thunderstorm_sunny_02 = 2131755073;
  public static final int ic_unknown_weather = 2131755074;
  public static final int ic_very_cloudy = 2131755075;
  public static final int ic_very_cloudy_02 = 2131755076;
  /**
   * Last and highest value in the class; ic_very_rainy has no _02 twin.
   */
  public static final int ic_very_rainy = 2131755077;
}
