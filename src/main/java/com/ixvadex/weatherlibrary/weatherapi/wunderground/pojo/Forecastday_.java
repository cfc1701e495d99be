/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.ixvadex.weatherlibrary.weatherapi.wunderground.pojo;

public class Forecastday_ {
}
