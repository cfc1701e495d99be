package com.ixvadex.weather.clock.library;

/**
 * Marks an activity over which AppOpenManager never shows an app open ad.
 */
public interface InterfaceExcludeOpenAds {
}
