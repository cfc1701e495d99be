/*
 * Exercises the weather library under Robolectric against a local stub HTTP server. Before each
 * test the server starts on a free loopback port, the weather.cache.domain property is pointed at
 * it, AsyncTask work runs on the calling thread, and the static weather memory is emptied. fetch
 * drives one FetchWeatherTask to its listener and returns either the filled GeoCellWeather or the
 * error text. addCity wraps fetch in a screen's add-city sequence: link a new id both ways, fetch,
 * store, select. The tests build on these two helpers to check forecasts, storage, expiry, errors,
 * geocells, ids and location refreshes.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weatherlibrary.R$drawable;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherLibraryTest {
    /**
     * The Robolectric application passed to every library call below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The cache this helper reads, geoCellWeatherMemory, is static, so it is shared by all helper
     * instances and by all tests.
     */
    private final HelperWeatherLibrary helper = new HelperWeatherLibrary();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so the real port is read back from the server's
        // address on the next line.
        server = StubServer.start(0);
        System.setProperty("weather.cache.domain", "127.0.0.1:" + server.getAddress().getPort());
        // Background work now runs inline on the calling thread. The task's completion still waits
        // on the main looper, which is why fetch idles the looper before reading the outcome.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The memory is static and outlives a test, so without this a city stored by an earlier
        // test could come back from a read.
        HelperWeatherLibrary.geoCellWeatherMemory.clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so that no later code is pointed at a stopped port.
        System.clearProperty("weather.cache.domain");
    }

    /** Fetches as the screens do; the listener's GeoCellWeather or error message. */
    private Object fetch(GeoCellWeather geoCellWeather) {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals. The element stays null if neither callback runs.
        final Object[] outcome = new Object[1];
        // The task starts from its constructor: no execute call follows, yet the next line already
        // expects the city to be fetching.
        new FetchWeatherTask(context, new TaskFinishedListener() {
            @Override
            public void taskFinished(GeoCellWeather result) {
                outcome[0] = result;
            }

            @Override
            public void taskFinishedWithError(String errorMessage) {
                outcome[0] = errorMessage;
            }
        }, geoCellWeather, 480, false);
        assertTrue(geoCellWeather.isFetching());
        // Idling runs the queued completion, which calls one listener method and clears the
        // fetching flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(geoCellWeather.isFetching());
        return outcome[0];
    }

    private static GeoCellWeather place(double lat, double lon, String name) {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setLatitude(lat);
        geoCellWeather.setLongitude(lon);
        geoCellWeather.setLocationName(name);
        // Geocell and geocell id are both computed from the coordinates. Two places built at the
        // same point therefore carry the same id, which lets the id test recognise a second Paris
        // object as already set.
        geoCellWeather.setGeoCell(GeocellGenerator.compute(lat, lon));
        geoCellWeather.setGeoCellId(GeocellGenerator.compute(lat, lon));
        return geoCellWeather;
    }

    private Object addCity(GeoCellWeather geoCellWeather) {
        return addCity(geoCellWeather, false);
    }

    /**
     * ActivitySearch.saveGeoCellWeatherAndFetchWeather (or, storing in the background,
     * ActivityWeatherAbstract's): new id linked both ways, fetch, store, select.
     */
    private Object addCity(GeoCellWeather geoCellWeather, boolean storeInBackground) {
        // Precondition of the add sequence: the place is not yet saved.
        assertFalse(HelperWeatherClockLibrary.isLocationSettedBefore(context, geoCellWeather));
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(context);
        // The link goes both ways: the object records the new id, and the preferences map that id
        // to the geocell id that later widget reads look up.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, id);
        helper.setGeoCellIdToAppWidgetId(context, id, geoCellWeather.getGeoCellId());
        // Storing and selecting happen only after a successful fetch. A failed add therefore
        // leaves no stored city, as the id test checks after stopping the server.
        Object outcome = fetch(geoCellWeather);
        if (outcome instanceof GeoCellWeather) {
            // Holding the memory's lock keeps the background store from finishing first.
            synchronized (HelperWeatherLibrary.geoCellWeatherMemory) {
                if (storeInBackground)
                    HelperWeatherClockLibrary.writeGeoCellWeatherIntoSharedPreferencesInBackgroundThread(context,
                            (GeoCellWeather) outcome);
                else
                    helper.writeGeoCellWeatherIntoSharedPreferences(context, (GeoCellWeather) outcome);
                // Selects whatever the store reports as the last id; in the foreground case that
                // is the city just written.
                HelperWeatherClockLibrary.setSelectedWeatherId(context,
                        HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));
            }
        }
        return outcome;
    }

    /**
     * Flattens every day's 24 Celsius strings in order, so two whole forecasts compare with one
     * equals.
     */
    private static List<String> temperatures(GeoCellWeather geoCellWeather) {
        List<String> list = new ArrayList<>();
        for (Day day : geoCellWeather.getDays())
            for (Hourly hourly : day.getHourly24())
                list.add(hourly.getTemperatureC());
        return list;
    }

    @Test
    public void twoCitiesGetTheirOwnFiveDayForecast() {
        GeoCellWeather istanbul = place(41.0082, 28.9784, "Istanbul");
        // Sydney starts without a name; the fetch fills it in from the reply, as checked below.
        GeoCellWeather sydney = place(-33.87, 151.21, null);
        assertSame(istanbul, addCity(istanbul));
        assertSame(sydney, addCity(sydney));

        for (GeoCellWeather city : new GeoCellWeather[]{istanbul, sydney}) {
            assertNotNull(city.getCurrent().getTempatureCelcius());
            assertNotNull(city.getCurrent().getCondition());
            assertEquals(5, city.getDays().length);
            for (Day day : city.getDays()) {
                assertEquals(8, day.getHourly().length);
                assertEquals(24, day.getHourly24().length);
                // The three-hour slices share objects with the 24-hour list. Slice i is hour 3i,
                // so slice 7 is the 21:00 entry, whose time text is the hour times 100.
                assertSame(day.getHourly24()[21], day.getHourly()[7]);
                assertEquals("2100", day.getHourly()[7].getTime());
                assertTrue(day.getSunrise().matches("\\d\\d:\\d\\d AM"));
                assertTrue(day.getSunset().matches("\\d\\d:\\d\\d PM"));
            }
        }
        assertEquals("Istanbul", istanbul.getLocationName());
        assertEquals("Sydney", sydney.getLocationName());
        assertNotEquals(temperatures(istanbul), temperatures(sydney));
        assertEquals(2.0, istanbul.getUtcOffset(), 0);
        assertEquals(10.0, sydney.getUtcOffset(), 0);
        // The city added last is selected.
        assertTrue(sydney.isSelectedWeather());
        assertFalse(istanbul.isSelectedWeather());
    }

    @Test
    public void storedCityIsReadBackAfterTheMemoryIsDropped() {
        GeoCellWeather paris = place(48.867, 2.333, "Paris");
        addCity(paris);
        // Clearing the memory after the store forces the next read to load from shared
        // preferences.
        HelperWeatherLibrary.geoCellWeatherMemory.clear();

        // Widget id -1 is the id addCity gave the only city added in this test.
        GeoCellWeather back = helper.readGeoCellWeatherWithWidgetIdFromMemory(context, -1);
        assertNotSame(paris, back);
        assertEquals("Paris", back.getLocationName());
        assertTrue(back.isSelectedWeather());
        assertEquals(temperatures(paris), temperatures(back));
        // Comparing a deep field, the pressure of day 4's slice 3, shows that the whole forecast
        // survived the store and read.
        assertEquals(paris.getDays()[4].getHourly()[3].getPressure(), back.getDays()[4].getHourly()[3].getPressure());
        // The stored copy keeps its fetch time, so it is still fresh after the round trip.
        assertFalse(FetchWeatherTask.isGeoCellWeatherExpired(context, back, false));
        // From now on every reader gets this one instance.
        assertSame(back, helper.readGeoCellWeatherFromMemory(context, paris.getGeoCellId()));
        // Reading straight from shared preferences skips the memory and builds a separate object.
        assertNotSame(back, helper.readGeoCellWeatherWithWidgetIdFromSharedPreferences(context, -1));
    }

    @Test
    public void expiryTellsFreshFromOld() {
        GeoCellWeather city = place(52.517, 13.4, "Berlin");
        // A place that was never fetched counts as expired.
        assertTrue(FetchWeatherTask.isGeoCellWeatherExpired(context, city, true));
        fetch(city);
        assertFalse(FetchWeatherTask.isGeoCellWeatherExpired(context, city, true));
        assertEquals(0, FetchWeatherTask.getFetchedMinutesAgo(city));
        // fetchTime is in milliseconds. Moving it back EXPIRATION_MINUTES + 1 minutes, times
        // 60000, puts it one minute past the limit.
        city.fetchTime -= (FetchWeatherTask.EXPIRATION_MINUTES + 1) * 60000L;
        assertTrue(FetchWeatherTask.isGeoCellWeatherExpired(context, city, true));
    }

    @Test
    public void stoppedServerAndRejectedQueryEndInError() {
        // A latitude of 95 is outside the valid -90..90 range. The stub rejects the query and the
        // listener receives its message unchanged.
        Object rejected = fetch(place(95.0, 10.0, "Nowhere"));
        assertEquals("Unable to find any matching weather location to the query submitted!", rejected);

        server.stop(0);
        GeoCellWeather city = place(41.0082, 28.9784, "Istanbul");
        // With the server down the error text can vary, so only a non-empty text is required. The
        // city keeps no current weather from the failed fetch.
        Object unreachable = fetch(city);
        assertTrue(unreachable instanceof String && !((String) unreachable).isEmpty());
        assertNull(city.getCurrent());
    }

    @Test
    public void unitTextsParseAsTheScreensParseThem() {
        GeoCellWeather city = place(61.218, -149.9, "Anchorage");
        fetch(city);
        // Each parse throws on text it cannot read, which fails the test. These lines therefore
        // check that the strings have the number formats the screens parse.
        Integer.parseInt(city.getCurrent().getTempatureCelcius());
        Integer.parseInt(city.getCurrent().getTempatureFahrenheit());
        for (Day day : city.getDays()) {
            Integer.parseInt(day.getLowCelcius());
            Integer.parseInt(day.getHighFahrenheit());
            for (Hourly h : day.getHourly24()) {
                Integer.parseInt(h.getPressure());
                Double.parseDouble(h.getTemperatureC());
                Double.parseDouble(h.getTemperatureF());
                Float.parseFloat(h.getPrecip());
                Float.parseFloat(h.getVisibility());
                Float.parseFloat(h.getWinddirDegree());
                // Celsius parses as a whole number here, and Fahrenheit must be its rounded
                // conversion, e.g. 20 °C gives 20 × 1.8 + 32 = 68.
                assertEquals(Math.round(Integer.parseInt(h.getTemperatureC()) * 1.8 + 32), Integer.parseInt(h.getTemperatureF()));
            }
        }
        // 25.4 mm is one inch.
        assertEquals(1f, HelperWeatherLibrary.getInchesFromMM(25.4f), 1e-4);
    }

    @Test
    public void geocellsFollowTheGrid() {
        // The two corners of the coordinate range give the all-0 and all-f cells.
        assertEquals("00000000", GeocellGenerator.compute(-90, -180));
        assertEquals("ffffffff", GeocellGenerator.compute(90, 180));
        assertEquals("c0000000", GeocellGenerator.compute(0, 0));
        assertTrue(GeocellGenerator.compute(41.0082, 28.9784).startsWith("c"));
        // A 0.0001° step stays in the same cell, while a step of about 0.04° north lands in
        // another.
        assertEquals(GeocellGenerator.compute(41.0082, 28.9784), GeocellGenerator.compute(41.0083, 28.9785));
        assertNotEquals(GeocellGenerator.compute(41.0082, 28.9784), GeocellGenerator.compute(41.05, 28.9784));
    }

    @Test
    public void idsAreNegativeInListOrderAndLinkBothWays() {
        // The test starts in a fresh application with nothing stored.
        assertFalse(HelperWeatherClockLibrary.isAnyWeatherPointAdded(context));
        server.stop(0);
        GeoCellWeather failed = place(48.867, 2.333, "Paris");
        // With the server stopped the first add fails and returns the error text, so nothing is
        // stored or added.
        assertTrue(addCity(failed) instanceof String);
        assertEquals(-1, HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));
        assertFalse(HelperWeatherClockLibrary.isAnyWeatherPointAdded(context));
        assertNull(helper.readGeoCellWeatherWithWidgetIdFromMemory(context, -1));

        // Restarting also empties the static memory and moves the stub to a new port.
        restartServer();
        GeoCellWeather paris = place(48.867, 2.333, "Paris");
        addCity(paris);
        GeoCellWeather me = place(40.714, -74.006, null);
        // The device-location entry uses the fixed id mylocation instead of a computed geocell.
        me.setGeoCellId("mylocation");
        me.setUseMyLocationEnabled(true);
        addCity(me, true);
        // Selected at once, though it may not be stored yet.
        assertTrue(me.isSelectedWeather());
        assertFalse(paris.isSelectedWeather());
        // Ids are negative and count downwards. With three adds attempted in this test, the last
        // stored id is -3.
        assertEquals(-3, HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));
        // A new object at Paris's coordinates counts as already set, while null does not.
        assertTrue(HelperWeatherClockLibrary.isLocationSettedBefore(context, place(48.867, 2.333, "Paris")));
        assertFalse(HelperWeatherClockLibrary.isLocationSettedBefore(context, null));
        // The device-location lookup hands back the very instance held in memory.
        assertSame(me, HelperWeatherClockLibrary.getUseMyLocationEnabledGeoCellWeather(context));
        assertEquals("New York", me.getLocationName());
        // No city is linked to widget 7 yet.
        assertNull(helper.readGeoCellWeatherWithWidgetIdFromMemory(context, 7));

        // A home-screen widget showing Paris reads the very instance the app shows.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(paris, 7);
        helper.setGeoCellIdToAppWidgetId(context, 7, paris.getGeoCellId());
        assertSame(paris, helper.readGeoCellWeatherWithWidgetIdFromMemory(context, 7));

        // The selected id stays -3 until it is changed. Setting it to 7, the id just linked to
        // Paris, moves the selection flag from the device location to Paris.
        assertEquals(-3, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        HelperWeatherClockLibrary.setSelectedWeatherId(context, 7);
        assertTrue(paris.isSelectedWeather());
        assertFalse(me.isSelectedWeather());
    }

    /**
     * Stop then start gives a new free port, repoints the property and clears the memory. The
     * IOException is rethrown as an AssertionError because the tests that call this do not declare
     * it.
     */
    private void restartServer() {
        try {
            stopServer();
            startServer();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void movedLocationIsRefetchedAndBroadcast() {
        GeoCellWeather me = place(40.714, -74.006, null);
        me.setGeoCellId("mylocation");
        me.setUseMyLocationEnabled(true);
        // Adding the city fetches it, so the weather is fresh before the first refresh check.
        addCity(me);
        // Fresh weather: no fetch.
        HelperWeatherClockLibrary.refreshGeoCellWeatherIfExpired(context, me);
        assertFalse(me.isFetching());

        // Moving to Chicago's coordinates marks a manual refresh. That flag makes the next check
        // fetch even though the weather has not expired.
        HelperWeatherLibrary.updateGeoCellWeatherLocation(context, me, 41.85, -87.65);
        assertTrue(me.isRefreshRequestedManually());
        HelperWeatherClockLibrary.refreshGeoCellWeatherIfExpired(context, me);
        assertTrue(me.isFetching());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chicago", me.getLocationName());
        assertFalse(me.isRefreshRequestedManually());
        // A finished refresh sends a broadcast that names the entry's geocell id.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("mylocation", sent.get(sent.size() - 1).getStringExtra("geoCellId"));
        // Reading back after clearing the memory shows that the refreshed weather was also stored.
        HelperWeatherLibrary.geoCellWeatherMemory.clear();
        assertEquals("Chicago", helper.readGeoCellWeatherFromMemory(context, "mylocation").getLocationName());

        server.stop(0);
        // With the server down, a forced request ends in a broadcast flagged as an error instead.
        HelperWeatherClockLibrary.requestWeather(context, me, true);
        shadowOf(Looper.getMainLooper()).idle();
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("isFinishedWithError", false));
    }

    @Test
    public void weatherCodesGiveTheirTextAndExistingIcons() {
        // Each code maps to a condition text and to day and night icons. An unknown code falls
        // back to a question icon and the text Unknown; a null code falls back to an empty icon.
        WeatherIconObject partlyCloudy = HelperWWO.getWeatherIconObject(context, "116");
        assertEquals("Partly cloudy", partlyCloudy.getWeatherConditionText());
        assertEquals(R$drawable.weather_ic_sunny_cloudy, partlyCloudy.getDrawableResId(true));
        assertEquals(R$drawable.weather_ic_night_cloudy_256, partlyCloudy.getDrawable256ResId(false));
        assertEquals(R$drawable.weather_real_question, HelperWWO.getWeatherIconObject(context, "999").getDrawableResId(true));
        assertEquals("Unknown", HelperWWO.getWeatherIconObject(context, "999").getWeatherConditionText());
        assertEquals(R$drawable.weather_real_empty, HelperWWO.getWeatherIconObject(context, null).getDrawableResId(false));
        // Every code from 100 to 399, mapped or not, must resolve by day and by night to existing
        // drawables and to a resource of type raw.
        for (int code = 100; code < 400; code++) {
            WeatherIconObject icon = HelperWWO.getWeatherIconObject(context, String.valueOf(code));
            for (boolean isDay : new boolean[]{true, false}) {
                assertNotNull(context.getDrawable(icon.getDrawableResId(isDay)));
                assertNotNull(context.getDrawable(icon.getDrawable256ResId(isDay)));
                assertEquals("raw", context.getResources().getResourceTypeName(icon.getRawResId(isDay)));
            }
        }
    }
}
