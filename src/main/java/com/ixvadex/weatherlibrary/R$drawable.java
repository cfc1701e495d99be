/*
 * Gives each image resource of the weather library a named int id, one public static final field
 * per image, so other code can refer to an image by name and not by a bare number. The fields
 * share no mutable state and need no call order; callers only read them. Because each field is a
 * constant variable initialised with a literal, Java copies its value into every class that reads
 * it when that class is built, so a changed number reaches a caller only after the caller is built
 * again. Values run in ascending order down the list.
 */
package com.ixvadex.weatherlibrary;

/**
 * Final and holding only static fields, so it serves as a namespace: nothing is gained by
 * subclassing it or creating an instance.
 */
public final class R$drawable
{
  /**
   * The only entry outside the weather_ prefix, with the lowest value in the list.
   */
  public static final int picture_for_reset_remoteviews = 2131231400;
  /**
   * The weather_ic_ entries come in pairs: a base name, then the same name with _256, whose value
   * is always exactly one higher, as in 2131231452 and 2131231453 here.
   */
  public static final int weather_ic_blizzard = 2131231452;
  public static final int weather_ic_blizzard_256 = 2131231453;
  public static final int weather_ic_drizzle = 2131231454;
  public static final int weather_ic_drizzle_256 = 2131231455;
  public static final int weather_ic_heavy_snow = 2131231456;
  public static final int weather_ic_heavy_snow_256 = 2131231457;
  public static final int weather_ic_light_snow = 2131231458;
  public static final int weather_ic_light_snow_256 = 2131231459;
  /**
   * The night_ entries keep the same pairing, for example weather_ic_night_blizzard 2131231460 and
   * weather_ic_night_blizzard_256 2131231461; the night set is not a one-to-one copy of the day
   * set, since names such as starry appear only here.
   */
  public static final int weather_ic_night_blizzard = 2131231460;
  public static final int weather_ic_night_blizzard_256 = 2131231461;
  public static final int weather_ic_night_cloudy = 2131231462;
  public static final int weather_ic_night_cloudy_256 = 2131231463;
  public static final int weather_ic_night_drizzle = 2131231464;
  public static final int weather_ic_night_drizzle_256 = 2131231465;
  public static final int weather_ic_night_heavy_snow = 2131231466;
  public static final int weather_ic_night_heavy_snow_256 = 2131231467;
  public static final int weather_ic_night_light_snow = 2131231468;
  public static final int weather_ic_night_light_snow_256 = 2131231469;
  public static final int weather_ic_night_misty = 2131231472;
  public static final int weather_ic_night_misty_256 = 2131231473;
  public static final int weather_ic_night_rain_hail = 2131231474;
  public static final int weather_ic_night_rain_hail_256 = 2131231475;
  public static final int weather_ic_night_rain_heavy = 2131231476;
  public static final int weather_ic_night_rain_heavy_256 = 2131231477;
  public static final int weather_ic_night_rainy = 2131231480;
  public static final int weather_ic_night_rainy_256 = 2131231481;
  public static final int weather_ic_night_rainy_chance = 2131231482;
  public static final int weather_ic_night_rainy_chance_256 = 2131231483;
  public static final int weather_ic_night_rainy_snow = 2131231484;
  public static final int weather_ic_night_rainy_snow_256 = 2131231485;
  public static final int weather_ic_night_sleet = 2131231486;
  public static final int weather_ic_night_sleet_256 = 2131231487;
  public static final int weather_ic_night_sleet_chance = 2131231488;
  public static final int weather_ic_night_sleet_chance_256 = 2131231489;
  public static final int weather_ic_night_snowy = 2131231490;
  public static final int weather_ic_night_snowy_256 = 2131231491;
  public static final int weather_ic_night_snowy_chance = 2131231492;
  public static final int weather_ic_night_snowy_chance_256 = 2131231493;
  public static final int weather_ic_night_snowy_thunder = 2131231494;
  public static final int weather_ic_night_snowy_thunder_256 = 2131231495;
  public static final int weather_ic_night_starry = 2131231496;
  public static final int weather_ic_night_starry_256 = 2131231497;
  public static final int weather_ic_night_thunderstorm = 2131231498;
  public static final int weather_ic_night_thunderstorm_256 = 2131231499;
  public static final int weather_ic_night_thunderstorm_chance = 2131231500;
  public static final int weather_ic_night_thunderstorm_chance_256 = 2131231501;
  /**
   * Day entries resume here after the night block, following alphabetical order, so rain_hail
   * sorts after night_thunderstorm_chance.
   */
  public static final int weather_ic_rain_hail = 2131231502;
  public static final int weather_ic_rain_hail_256 = 2131231503;
  public static final int weather_ic_rain_heavy = 2131231504;
  public static final int weather_ic_rain_heavy_256 = 2131231505;
  public static final int weather_ic_rain_low = 2131231506;
  public static final int weather_ic_rain_low_256 = 2131231507;
  public static final int weather_ic_rainy = 2131231508;
  public static final int weather_ic_rainy_256 = 2131231509;
  public static final int weather_ic_rainy_chance = 2131231510;
  public static final int weather_ic_rainy_chance_256 = 2131231511;
  public static final int weather_ic_sleet = 2131231512;
  public static final int weather_ic_sleet_256 = 2131231513;
  public static final int weather_ic_sleet_chance = 2131231514;
  public static final int weather_ic_sleet_chance_256 = 2131231515;
  public static final int weather_ic_snowy = 2131231516;
  public static final int weather_ic_snowy_256 = 2131231517;
  public static final int weather_ic_snowy_chance = 2131231518;
  public static final int weather_ic_snowy_chance_256 = 2131231519;
  /**
   * The sunny_ names in this class combine sun with a second condition; the plain sunny image uses
   * the weather_real_ prefix below.
   */
  public static final int weather_ic_sunny_cloudy = 2131231520;
  public static final int weather_ic_sunny_cloudy_256 = 2131231521;
  public static final int weather_ic_sunny_misty = 2131231522;
  public static final int weather_ic_sunny_misty_256 = 2131231523;
  public static final int weather_ic_sunny_rainy_snow = 2131231524;
  public static final int weather_ic_sunny_rainy_snow_256 = 2131231525;
  public static final int weather_ic_thunderstorm = 2131231526;
  public static final int weather_ic_thunderstorm_256 = 2131231527;
  public static final int weather_ic_thunderstorm_chance = 2131231528;
  public static final int weather_ic_thunderstorm_chance_256 = 2131231529;
  public static final int weather_ic_very_cloudy = 2131231530;
  public static final int weather_ic_very_cloudy_256 = 2131231531;
  /**
   * Unlike every other weather entry, weather_real_empty has no _256 twin, so code that builds a
   * _256 name from a base name would find no match for it.
   */
  public static final int weather_real_empty = 2131231536;
  public static final int weather_real_question = 2131231545;
  public static final int weather_real_question_256 = 2131231546;
  /**
   * The last pair keeps the same rule: 2131231563 for the base and 2131231564 for its _256 twin.
   */
  public static final int weather_real_sunny = 2131231563;
  public static final int weather_real_sunny_256 = 2131231564;
}
