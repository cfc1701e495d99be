package com.ixvadex.weather.clock.library.widget;

/**
 * Home-screen weather clock widget; its size and style folder come from its provider XML and the
 * configure screen (getAppWidgetTypeByAppWidgetId).
 */
public class WidgetWeatherClockThreeThree extends WidgetAbstract {
}
