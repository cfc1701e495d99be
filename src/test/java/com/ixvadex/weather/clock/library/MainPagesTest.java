/*
 * Robolectric tests of the main screen's pager pages, the day details and the refresh paths. Each
 * test saves cities the way the search screen does, fetching them from a stub HTTP server that the
 * class rule runs once for the whole class. It then starts MainFragmentActivity from the package's
 * launcher intent. Assertions do not check pixels; they read the shadow description each drawn
 * bitmap accumulates, looking for entries such as "text 12°". Before each test, the weather
 * library's static in-memory weather map is cleared, so every read goes back to shared
 * preferences. Units are set to metric, so expected strings come from the Celsius fields.
 */
package com.ixvadex.weather.clock.library;

import static com.ixvadex.weather.clock.library.MainFragmentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.DrawingTestWeather;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.widgetdesigncommonlibrary.ShadowTextPicture;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;
import stubserver.StubServerRule;

/** The weather pages of the main screen, started as the launcher starts it, with cities fetched from the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainFragmentActivityTest.ShadowFusedLocationProviderClient.class, ShadowTextPicture.class})
public class MainPagesTest {
    // Being a static class rule, one stub server serves every test in this class.
    @ClassRule
    public static final StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // Registers the default Firebase app, which FirebaseRemoteConfig.getInstance() in the ad
        // test needs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // The map is a private static field, so reflection is the only way to empty it. Without
        // this, weather fetched by an earlier test would still be served from memory.
        Field memory = HelperWeatherLibrary.class.getDeclaredField("geoCellWeatherMemory");
        memory.setAccessible(true);
        ((Map<?, ?>) memory.get(null)).clear();
        // Metric must be on, or the pages would draw Fahrenheit while the helpers below build
        // Celsius texts.
        Constants.setUseMetricEnabled(app, true);
    }

    /** A city saved as the search screen saves one: a new id, linked, fetched, stored and selected. */
    private GeoCellWeather fetchCity(double latitude, double longitude) throws InterruptedException {
        // The steps run in this order: a geocell computed from the coordinates, a new widget id
        // linked both ways (city to id, and id to geocell in preferences), then the fetch. The
        // listener stores and selects the city only when the result arrives, so the city fetched
        // last ends up selected.
        GeoCellWeather city = new GeoCellWeather();
        city.setLatitude(latitude);
        city.setLongitude(longitude);
        city.setGeoCellId(GeocellGenerator.compute(latitude, longitude));
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(app);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(city, id);
        new HelperWeatherLibrary().setGeoCellIdToAppWidgetId(app, id, city.getGeoCellId());
        // A one-element array lets the anonymous listener hand its result back, since the local
        // variable it writes must be effectively final.
        GeoCellWeather[] fetched = new GeoCellWeather[1];
        new FetchWeatherTask(app, new TaskFinishedListener() {
            @Override
            public void taskFinished(GeoCellWeather result) {
                new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(app, result);
                HelperWeatherClockLibrary.setSelectedWeatherId(app, id);
                fetched[0] = result;
            }

            @Override
            public void taskFinishedWithError(String errorMessage) {
            }
        }, city, Constants.getAppVersionCode(), false);
        // The error callback leaves the slot null, so a failed fetch shows up as this wait never
        // being satisfied.
        waitFor(() -> fetched[0] != null);
        return fetched[0];
    }

    private MainFragmentActivity startFromLauncher() {
        // The launcher intent gives the activity the same MAIN/LAUNCHER start a tap on its icon
        // would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the pages exist when the
        // activity is returned.
        return Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup().get();
    }

    /** What the image view shows was drawn with these texts (and images). */
    private static String drawn(ImageView imageView) {
        // getCurrent() resolves state or level drawables to the one actually shown. The cast
        // assumes that one is a BitmapDrawable.
        Drawable drawable = imageView.getDrawable().getCurrent();
        return shadowOf(((BitmapDrawable) drawable).getBitmap()).getDescription();
    }

    private static ImageView currentWidget(MainFragmentActivity main) {
        FragmentBigIconZip page = main.fragmentBigIconZip;
        // hashtableWidget maps a widget name to a holder whose view id finds the image view the
        // "current" widget is drawn into.
        return page.getView().findViewById(page.hashtableWidget.get("current").getViewId());
    }

    private static String temperature(GeoCellWeather city) {
        // Matches the description's text entry format. For example, a current temperature of 21
        // gives "text 21°".
        return "text " + city.getCurrent().getTempatureCelcius() + "°";
    }

    @Test
    public void currentWeatherShowsTheSelectedCityAndFollowsTheCityList() throws Exception {
        // Sydney is fetched second, so it is the selected city when the activity starts.
        GeoCellWeather berlin = fetchCity(52.517, 13.4);
        GeoCellWeather sydney = fetchCity(-33.883, 151.217);
        MainFragmentActivity main = startFromLauncher();
        // With a selected city that has weather, the pager opens on item 1, the big-icon page.
        assertEquals(1, main.viewPager.getCurrentItem());
        View page = main.fragmentBigIconZip.getView();
        LinearLayout strip = page.findViewById(R.id.linearLayout24HoursHorizontal);
        LinearLayout chart = page.findViewById(R.id.linearLayoutForNext24Temperature);
        // The page is complete only when the current widget shows Sydney, the hour strip has one
        // child per hour (24) and the temperature chart has been added.
        waitFor(() -> currentWidget(main).getDrawable() != null && drawn(currentWidget(main)).contains("Sydney")
                && strip.getChildCount() == 24 && chart.getChildCount() == 1);
        // The condition code is mapped to its display text through the same icon table the page
        // uses.
        String condition = HelperWWO.getWeatherIconObject(app, sydney.getCurrent().getCondition()).getWeatherConditionText();
        // The description is passed as the failure message, so a mismatch prints everything that
        // was drawn.
        assertTrue(drawn(currentWidget(main)), drawn(currentWidget(main)).contains(temperature(sydney)));
        assertTrue(drawn(currentWidget(main)).contains("text " + condition));
        assertNotNull(((ImageView) page.findViewById(R.id.imageViewWeatherConditionIcon)).getDrawable());

        ListView cityList = main.getFragmentCityListZip().listView;
        // Waiting first keeps Sydney's still-pending redraw from landing after, and overwriting,
        // the redraw the tap starts.
        MainFragmentActivityTest.waitForBackgroundWork();   // the user taps once the page is drawn
        // Row 0 is Berlin, the first saved city; tapping it selects Berlin for the pages.
        cityList.performItemClick(cityList.getAdapter().getView(0, null, cityList), 0, 0);

        waitFor(() -> drawn(currentWidget(main)).contains("Berlin") && strip.getChildCount() == 24);
        assertTrue(drawn(currentWidget(main)).contains(temperature(berlin)));
    }

    private static Fragment4DayZip fourDays(MainFragmentActivity main) {
        // The days slot of the activity holds a Fragment4DayZip on this screen.
        return (Fragment4DayZip) main.fragmentDaysReplacable;
    }

    /** The pager's page as a swipe brings it: resumed, so drawn. */
    private static void swipeTo(MainFragmentActivity main, int page) {
        // Switching without smooth scroll, then idling the main looper, runs the posted fragment
        // lifecycle, so the page is resumed and starts drawing.
        main.viewPager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the four-day page's tile of day 1..4 once the tiles are drawn. */
    private static void tapDay(MainFragmentActivity main, int day) throws InterruptedException {
        swipeTo(main, 2);
        // Tiles are found by the tag "imageViewDay<n>Condition", with n from 1 to 4.
        ImageView tile = fourDays(main).getView().findViewWithTag("imageViewDay" + day + "Condition");
        // The click listener is attached only once the tile has been drawn, so tapping earlier
        // would do nothing.
        waitFor(() -> tile.hasOnClickListeners());
        tile.performClick();
        // Idling runs the fragment transaction that opens the details.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourDaysShowDaysOneToFourAndATapOpensThatDay() throws Exception {
        GeoCellWeather city = fetchCity(52.517, 13.4);
        MainFragmentActivity main = startFromLauncher();
        swipeTo(main, 2);
        // Day index 0 is today, so the four tiles show days[1] to days[4].
        for (int day = 1; day <= 4; day++) {
            ImageView tile = fourDays(main).getView().findViewWithTag("imageViewDay" + day + "Condition");
            waitFor(tile::hasOnClickListeners);
            assertTrue(drawn(tile).contains(temperatureHigh(city, day)));
        }

        tapDay(main, 3);

        // isMainUi turns false while the day details replace the pager.
        assertFalse(main.isMainUi);
        assertEquals(3, MainFragmentActivity.dayIdSelected);
        FragmentDayDetails details = (FragmentDayDetails) main.getSupportFragmentManager().findFragmentByTag("fragmentDayDetails");
        assertEquals(3, details.getArguments().getInt("dayId"));
        // The details fragment's root view is itself the ImageView the day is drawn into.
        assertTrue(drawn((ImageView) details.getView()).contains(temperatureHigh(city, 3)));
    }

    private static String temperatureHigh(GeoCellWeather city, int day) {
        return "text " + city.getDays()[day].getHighCelcius() + "°";
    }

    @Test
    public void theDetailsListTheDaysHoursAndGraphTheirTemperatures() throws Exception {
        GeoCellWeather city = fetchCity(52.517, 13.4);
        MainFragmentActivity main = startFromLauncher();
        tapDay(main, 2);
        Hourly[] hours = city.getDays()[2].getHourly24();

        // The hourly button adds the list fragment under the tag "fragmentHourlyDetails".
        main.findViewById(R.id.buttonDayDetailsHourly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentDayDetailList list = (FragmentDayDetailList) main.getSupportFragmentManager().findFragmentByTag("fragmentHourlyDetails");
        ListView listView = list.getView().findViewById(R.id.listViewHourSlices);
        assertEquals(24, listView.getAdapter().getCount());
        // Rows are indexed by hour from 0, so row 15 is 15:00 and reads hours[15].
        ImageView row = (ImageView) listView.getAdapter().getView(15, null, listView);
        assertTrue(drawn(row), drawn(row).contains("text 15:00"));
        assertTrue(drawn(row).contains("text " + hours[15].getTemperatureC() + "°"));

        // The graph button replaces the hourly list; the null lookup below confirms the list is
        // gone.
        main.findViewById(R.id.buttonDayDetailsGraph).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragmentHourlyDetails"));
        View chart = ((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("fragmentDayGraph").getView()).getChildAt(0);
        // The chart has to be measured, laid out and drawn by hand to get a canvas whose drawing
        // history can be read. 1200 by 200 is an arbitrary size.
        ShadowLegacyCanvas canvas = draw(chart, 1200, 200);
        // One circle per hour. The first text drawn is hour 0's temperature.
        assertEquals(24, canvas.getCirclePaintHistoryCount());
        assertEquals(hours[0].getTemperatureC() + "°", canvas.getDrawnTextEvent(0).text);
    }

    @Test
    public void backClosesTheDetailsAndReturnsToThePager() throws Exception {
        fetchCity(52.517, 13.4);
        MainFragmentActivity main = startFromLauncher();
        tapDay(main, 1);
        main.findViewById(R.id.buttonDayDetailsGraph).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Back leaves the details and restores the pager instead of finishing the activity: the
        // main container is visible again and the details container is gone.
        assertTrue(main.isMainUi);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragmentDayGraph"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayoutMainContainerSecondCore).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutContainerForDayDetails).getVisibility());
        assertFalse(main.isFinishing());
    }

    private static int interstitialShowsAsked() {
        // Counts how often the message appears in the log. A limit of -1 keeps trailing empty
        // parts, so a match at the very end still counts. For example, "a M b M" splits into ["a
        // ", " b ", ""], giving 3 parts and 2 matches.
        return ShadowLog.getLogsForTag(Constants.LOG_TAG).toString().split("The interstitial wasn't loaded yet", -1).length - 1;
    }

    /** The ads are set up (consent taken), so an interstitial was asked for; none loads, so none shows. */
    @Test
    public void dayTapsAndSettingsShowTheInterstitialOnlyWhileRemoteConfigSaysSo() throws Exception {
        fetchCity(52.517, 13.4);
        // With consent taken the ads are set up, so an interstitial can be asked for.
        Constants.setConsentGDPRTaken(app, true);
        MainFragmentActivity main = startFromLauncher();
        tapDay(main, 1);
        main.findViewById(R.id.imageButtonSettings).performClick();
        MainFragmentActivityTest.startNext(main, ActivitySettings.class);
        // With default remote config neither the day tap nor settings asks for an interstitial.
        assertEquals(0, interstitialShowsAsked());

        // The flags are read when the activity starts, so a new activity is launched to pick them
        // up.
        FirebaseRemoteConfig.setServerValuesForTest(Map.of("isActiveFullAdsDayDetails", "true", "isActiveFullAdsSettings", "true"));
        MainFragmentActivity restarted = startFromLauncher();
        tapDay(restarted, 1);
        // Each surface asks once, giving one request for the day tap and two after settings.
        assertEquals(1, interstitialShowsAsked());
        restarted.findViewById(R.id.imageButtonSettings).performClick();
        MainFragmentActivityTest.startNext(restarted, ActivitySettings.class);
        assertEquals(2, interstitialShowsAsked());

        // Fetching and activating empty values replaces the activated flags, then null removes the
        // override. This keeps the flags set here out of later tests.
        FirebaseRemoteConfig.setServerValuesForTest(Map.of());
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        FirebaseRemoteConfig.setServerValuesForTest(null);
    }

    @Test
    public void next24HoursListsTheHoursAndAHeaderTapCollapsesItsDay() throws Exception {
        GeoCellWeather city = fetchCity(52.517, 13.4);
        MainFragmentActivity main = startFromLauncher();
        ExpandableStickyListHeadersListView listView = main.fragmentNext24.getView().findViewById(R.id.listViewHourSlices);
        // The adapter holds one row per hour of the next 24.
        AdapterListViewNext24Zip adapter = main.fragmentNext24.listViewNext24AdapterZip;
        assertEquals(24, adapter.getCount());
        // The expected first hour comes from the design library's helper for the next 24 hours.
        Hourly first = com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary.getHourlyNext24HoursArray(city)[0];
        // The sticky-header list wraps each row in a WrapperView that carries both its header and
        // its item view.
        WrapperView row = (WrapperView) listView.getWrappedList().getAdapter().getView(0, null, listView.getWrappedList());
        assertTrue(drawn((ImageView) row.getItem()).contains("text " + first.getTemperatureC() + "°"));

        // A header tap toggles the collapse of its header id, so a second tap expands the day
        // again.
        row.getHeader().performClick();

        assertTrue(listView.isHeaderCollapsed(adapter.getHeaderId(0)));
        row.getHeader().performClick();
        assertFalse(listView.isHeaderCollapsed(adapter.getHeaderId(0)));
    }

    @Test
    public void aCityWithoutStoredWeatherShowsEmptyPages() throws Exception {
        fetchCity(52.517, 13.4);
        // A second id is mapped to another geocell, whose weather was never fetched, and then
        // selected.
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(app);
        new HelperWeatherLibrary().setGeoCellIdToAppWidgetId(app, id, GeocellGenerator.compute(48.15, 11.583));
        HelperWeatherClockLibrary.setSelectedWeatherId(app, id);

        MainFragmentActivity main = startFromLauncher();

        // When the selected city has no stored weather, the pager opens on item 0 instead of 1.
        assertEquals(0, main.viewPager.getCurrentItem());
        androidx.fragment.app.Fragment[] pages = {main.fragmentBigIconZip, main.fragmentDaysReplacable, main.fragmentNext24};
        // Pager items 1 to 3 correspond to array indexes 0 to 2, hence page - 1.
        for (int page = 1; page <= 3; page++) {
            swipeTo(main, page);
            assertEquals(View.GONE, pages[page - 1].getView().findViewById(R.id.linearLayoutFragmentContainer).getVisibility());
        }
    }

    @Test
    public void theMinuteTickAndTheRefreshBroadcastRedrawThePages() throws Exception {
        GeoCellWeather city = fetchCity(52.517, 13.4);
        MainFragmentActivity main = startFromLauncher();
        waitFor(() -> currentWidget(main).getDrawable() != null);
        Drawable beforeTick = currentWidget(main).getDrawable();

        // Drawables are compared by identity, so any redraw after the minute tick passes, even one
        // with the same content.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> currentWidget(main).getDrawable() != beforeTick);

        swipeTo(main, 2);
        ImageView tile = fourDays(main).getView().findViewWithTag("imageViewDay1Condition");
        waitFor(tile::hasOnClickListeners);
        Drawable tileBefore = tile.getDrawable();
        AdapterListViewNext24Zip listBefore = main.fragmentNext24.listViewNext24AdapterZip;
        Drawable currentBefore = currentWidget(main).getDrawable();
        // The refresh broadcast names the city's geocell id, so the pages showing that city
        // redraw.
        app.sendBroadcast(new Intent(Constants.getACTION_REFRESH(app)).putExtra("geoCellId", city.getGeoCellId()));

        waitFor(() -> tile.getDrawable() != tileBefore && currentWidget(main).getDrawable() != currentBefore);
        // A refresh builds a new adapter for the next-24 list rather than updating the old one.
        assertNotSame(listBefore, main.fragmentNext24.listViewNext24AdapterZip);
    }

    private static ShadowLegacyCanvas draw(View view, int width, int height) {
        // Both dimensions are EXACTLY, so the view takes the given size regardless of its layout
        // params.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // Drawing into a real bitmap-backed Canvas gives the shadow a history of circles and texts
        // to extract.
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    /** The line spans the chart between its margins: the warmest hour at the top, the coldest at the bottom. */
    @Test
    public void theChartIsScaledToItsValuesAndAFlatDayStaysInTheMiddle() throws Exception {
        // The chart's height is 100. With margins of 30 at the top and 7 at the bottom, y runs
        // from 30 (warmest) to 93 (coldest).
        GeoCellWeather city = DrawingTestWeather.cityAt(0);   // the next 24 hours are at 0..23 °C
        ShadowLegacyCanvas canvas = draw(new BitmapGraph().getBitmapGraphChartNext24HourDegree(app, city), 1200, 100);
        // margins (mdpi): top 30, left 15, bottom 7, right 15
        assertEquals(24, canvas.getCirclePaintHistoryCount());
        // The x positions run from 15 to 1200 - 15 = 1185, so hour 0 sits at the left margin and
        // hour 23 at the right.
        assertEquals(15, canvas.getDrawnCircle(0).centerX, 0.01);
        // Hour 0 is the coldest at 0 °C, so it sits on the bottom line at y = 100 - 7 = 93.
        assertEquals(93, canvas.getDrawnCircle(0).centerY, 0.01);
        assertEquals(1185, canvas.getDrawnCircle(23).centerX, 0.01);
        assertEquals(30, canvas.getDrawnCircle(23).centerY, 0.01);
        assertEquals("0°", canvas.getDrawnTextEvent(0).text);

        // temperatureC is private, so reflection is used to set every hour of today to the same
        // value.
        Field temperatureC = Hourly.class.getDeclaredField("temperatureC");
        temperatureC.setAccessible(true);
        for (Hourly hourly : city.getDays()[0].getHourly24()) {
            temperatureC.set(hourly, "7");
        }
        canvas = draw(new BitmapGraph().getBitmapGraphChartNext24HourDegree(app, city), 1200, 100);
        // With no range to scale, every point sits midway between the margins: (30 + 93) / 2 =
        // 61.5.
        assertEquals(61.5, canvas.getDrawnCircle(10).centerY, 0.01);
    }

    /** "a#b" stacks a over b in one column; an entry that is only that column shows it as its row. */
    @Test
    public void aLoneColumnEntryShowsItsWidgets() {
        // A bare FragmentActivity hosts the page, so nothing from the main screen adds its own
        // layouts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentBigIconZip page = new FragmentBigIconZip();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The layout list is replaced by one column entry, making that column the entry's whole
        // row.
        page.arrayListLayoutSource.clear();
        page.arrayListLayoutSource.add("mini_humidity#mini_wind");

        page.addWidgetLayouts();

        assertNotNull(page.getView().findViewWithTag("mini_humidity"));
        assertNotNull(page.getView().findViewWithTag("mini_wind"));
    }

    @Test
    public void theBigIconIsTheDayOrNightOneAtTheCitysTime() {
        // A plain activity only supplies the context used to load the icon.
        android.app.Activity main = Robolectric.buildActivity(android.app.Activity.class).create().get();
        FragmentBigIconZip page = new FragmentBigIconZip();

        // cityAt(12) is noon at the city and cityAt(23) is late evening. The shadow description
        // names the drawable resource that was chosen.
        String noon = shadowOf(page.getCurrentDayWeatherConditionIcon(main, DrawingTestWeather.cityAt(12), false)).getDescription();
        String night = shadowOf(page.getCurrentDayWeatherConditionIcon(main, DrawingTestWeather.cityAt(23), true)).getDescription();

        assertTrue(noon, noon.contains("weather_real_sunny_256"));
        assertTrue(night, night.contains("weather_ic_night_starry_256"));
    }
}
