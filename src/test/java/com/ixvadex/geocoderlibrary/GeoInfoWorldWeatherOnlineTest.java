/*
 * Checks how GeoInfoWorldWeatherOnline.getSearchListFromWWO_JSON turns a World Weather Online
 * search_api body into GeoCoderPoint objects. It makes one point per result, in the body's order,
 * and builds each address from the area, region and country. Coordinates arrive as strings and are
 * parsed into doubles. A body without search_api gives an empty list. A body that is not JSON, or
 * whose coordinates don't parse, gives null, so callers can tell "no match" from "unreadable".
 */
package com.ixvadex.geocoderlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GeoInfoWorldWeatherOnlineTest {

    @Test
    public void eachResultBecomesAPointInOrderWithAreaRegionAndCountryAsAddress() {
        // The second result has an empty region and no population, which shows that both are
        // optional.
        ArrayList<GeoCoderPoint> points = GeoInfoWorldWeatherOnline.getSearchListFromWWO_JSON("{\"search_api\":{\"result\":["
                + "{\"areaName\":[{\"value\":\"Paris\"}],\"region\":[{\"value\":\"Ile-de-France\"}],\"country\":[{\"value\":\"France\"}],"
                + "\"latitude\":\"48.867\",\"longitude\":\"2.333\",\"population\":\"2138551\"},"
                + "{\"areaName\":[{\"value\":\"Monaco\"}],\"region\":[{\"value\":\"\"}],\"country\":[{\"value\":\"Monaco\"}],"
                + "\"latitude\":\"43.733\",\"longitude\":\"7.417\"}]}}");

        assertEquals(2, points.size());
        GeoCoderPoint paris = points.get(0);
        assertEquals("Paris", paris.getLocationName());
        assertEquals("France", paris.getCountryName());
        assertEquals("Paris, Ile-de-France, France", paris.getAddress());
        // The latitude and longitude strings from the body are compared as doubles, within 1e-9.
        assertEquals(48.867, paris.getLatitude(), 1e-9);
        assertEquals(2.333, paris.getLongitude(), 1e-9);
        // No region: the address is the area and the country.
        assertEquals("Monaco, Monaco", points.get(1).getAddress());
    }

    @Test
    public void noMatchGivesEmptyListAndUnreadableBodyGivesNull() {
        // This error body is valid JSON without search_api, so the result is an empty list rather
        // than null.
        assertTrue(GeoInfoWorldWeatherOnline.getSearchListFromWWO_JSON(
                "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}").isEmpty());
        assertNull(GeoInfoWorldWeatherOnline.getSearchListFromWWO_JSON(""));
        assertNull(GeoInfoWorldWeatherOnline.getSearchListFromWWO_JSON("<html>Bad Gateway</html>"));
        // A single result whose latitude isn't a number makes the whole call return null; that
        // result is not skipped.
        assertNull(GeoInfoWorldWeatherOnline.getSearchListFromWWO_JSON(
                "{\"search_api\":{\"result\":[{\"areaName\":[{\"value\":\"X\"}],\"latitude\":\"north\",\"longitude\":\"1\"}]}}"));
    }
}
