/*
 * Drives the app through Robolectric as a user would, from the launcher intent through the
 * location prompt, the search, settings and buy-pro screens, and checks the city list, which city
 * is selected, what survives a restart and the text drawn into bitmaps. The tests share static
 * state: the weather map inside HelperWeatherLibrary, which is cleared before each test, the
 * shadow's stored location callback, and AsyncTask's pool, which is waited out after each test.
 * Helpers chain screens by hand: an intent one activity started is taken from its shadow and used
 * to build the next activity, and results are passed back explicitly. waitFor polls by idling the
 * main looper between short sleeps.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesigncommonlibrary.ShadowTextPicture;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServerRule;

/** The program's start as a user meets it: MainFragmentActivity from the manifest, the stub server in-process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainFragmentActivityTest.ShadowFusedLocationProviderClient.class, ShadowTextPicture.class})
public class MainFragmentActivityTest {
    // One server serves every test in the class; a class rule's field has to be public static.
    @ClassRule
    public static final StubServerRule server = new StubServerRule();
    // The Robolectric application for the current test; permissions are granted and preferences
    // set on it before an activity starts, so the first onCreate sees them.
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Google Play services, which the fused provider talks to, is not on the test host: the
     * provider answers with the device's last fix from the LocationManager and keeps the callback
     * it is given for updates.
     */
    @Implements(FusedLocationProviderClient.class)
    public static class ShadowFusedLocationProviderClient {
        /**
         * Static so tests can reach it without the client instance; each registration overwrites
         * the previous one.
         */
        static LocationCallback callback;

        @Implementation
        protected Task<Location> getLastLocation() {
            // Returns whatever fix simulateLocation gave the GPS provider, or a successful task
            // with a null result if none was simulated.
            LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback locationCallback, Looper looper) {
            // The callback is only stored here; no update reaches it unless a test invokes it.
            callback = locationCallback;
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            // Reports success without clearing the stored callback.
            return Tasks.forResult(null);
        }
    }

    /** Each test is a new install; dropping the weather kept in memory is also what a restart does. */
    @Before
    public void newProcess() throws Exception {
        // A device creates the manifest's providers when the process starts; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Without this, a city cached by an earlier test would be served from memory rather than
        // from what this install has stored.
        dropWeatherInMemory();
    }

    static void dropWeatherInMemory() throws Exception {
        // The field is private and is read as a static with get(null); renaming it makes every
        // test fail here with NoSuchFieldException.
        Field memory = HelperWeatherLibrary.class.getDeclaredField("geoCellWeatherMemory");
        memory.setAccessible(true);
        ((Map<?, ?>) memory.get(null)).clear();
    }

    /** Rows still being drawn belong to this test, not to the next one. */
    @After
    public void letBackgroundWorkFinish() throws InterruptedException {
        waitForBackgroundWork();
    }

    /** The tasks drawing and fetching off the main thread have ended. */
    static void waitForBackgroundWork() throws InterruptedException {
        // The cast holds because AsyncTask's pool executor is a ThreadPoolExecutor, and its active
        // count counts only tasks running now, not queued ones.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    /** Checked once more each time the main thread has run and a task it started has had time to begin. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // At most 500 rounds of about 20 ms, so roughly ten seconds before the test fails.
        for (int i = 0; i < 500 && !met; i++) {
            // Idling first runs what background tasks posted back to the main thread, such as
            // their completion steps, before the condition is read again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        // A timeout fails the test instead of letting it go on with the condition unmet.
        assertTrue(met);
    }

    static MainFragmentActivity startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the test starts the same activity and
        // extras a home-screen tap would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup().get();
    }

    private static List<GeoCellWeather> cities(MainFragmentActivity main) {
        List<GeoCellWeather> cities = new ArrayList<>();
        ListView listView = main.getFragmentCityListZip().listView;
        // A list with no adapter yet yields an empty list; the count is read again on each pass,
        // so rows added while copying are included.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            cities.add((GeoCellWeather) listView.getAdapter().getItem(i));
        }
        return cities;
    }

    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // Taking the next started intent removes it from the shadow's queue, so each call moves on
        // to the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The search screen the main screen opened: type, pick the first suggestion, come back. */
    private void addCityBySearch(MainFragmentActivity main, String typed) throws InterruptedException {
        // Precondition: main has just opened the search, either after a location denial or after
        // the add-city button; otherwise the request-code check fails.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE, forResult.requestCode);
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, forResult.intent).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.autoCompleteTextView1);
        field.setText(typed);
        // Suggestions arrive asynchronously from the stub server, so the adapter is empty right
        // after typing.
        waitFor(() -> field.getAdapter().getCount() > 0);
        // The suggestion popup is not shown in tests, so a throwaway list holding the same adapter
        // is handed to the click listener; position 0 is the first suggestion.
        ListView dropDown = new ListView(search);
        dropDown.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // The search finishes only once the picked place is resolved, which may happen off the
        // main thread.
        waitFor(search::isFinishing);
        // Robolectric does not route results between activities built separately, so the search's
        // result code and intent are delivered to main by hand.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Lets main finish the work it posts after taking the result, such as adding and fetching
        // the city.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainFragmentActivity startWithCities(String... typed) throws InterruptedException {
        MainFragmentActivity main = startFromLauncher();
        // A denied location request makes main open the search (see the permission test), which
        // the first addCityBySearch then consumes.
        main.onRequestPermissionsResult(257, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        for (int i = 0; i < typed.length; i++) {
            // Only the first city can use the search the denial opened; each later one must reopen
            // it with the add-city button.
            if (i > 0) {
                main.getFragmentCityListZip().getView().findViewById(R.id.imageButtonAddCity).performClick();
            }
            addCityBySearch(main, typed[i]);
        }
        return main;
    }

    @Test
    public void firstStartWithLocationFetchesMyLocationAndSelectsIt() throws Exception {
        // Granted before start so main asks for a fix instead of a permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.86);
        fix.setLongitude(2.34);
        // Sets the last known GPS fix that the shadow's getLastLocation hands to the app.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        MainFragmentActivity main = startFromLauncher();

        // The row appears before it is selected, so both conditions are awaited together.
        waitFor(() -> cities(main).size() == 1 && cities(main).get(0).isSelectedWeather());
        GeoCellWeather myLocation = cities(main).get(0);
        assertTrue(myLocation.isUseMyLocationEnabled());
        assertEquals("Paris", myLocation.getLocationName());
        assertNotNull(myLocation.getCurrent());
    }

    @Test
    public void firstStartWithoutLocationPermissionOpensTheSearch() {
        MainFragmentActivity main = startFromLauncher();
        // Without a grant, starting main requests fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        main.onRequestPermissionsResult(257, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySearch.class.getName(), search.intent.getComponent().getClassName());
    }

    @Test
    public void aPickedSuggestionIsAddedFetchedSelectedAndShown() throws Exception {
        MainFragmentActivity main = startWithCities("Berl");

        // No waiting is needed here; addCityBySearch already waited for the search to finish and
        // idled main.
        assertEquals(1, cities(main).size());
        GeoCellWeather berlin = cities(main).get(0);
        assertEquals("Berlin", berlin.getLocationName());
        assertTrue(berlin.isSelectedWeather());
        assertNotNull(berlin.getCurrent());
    }

    @Test
    public void anEmptyQueryAndAnUnknownPlaceAddNothing() throws Exception {
        // Built with no intent, so this search runs on its own and no main screen receives its
        // result.
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.autoCompleteTextView1);
        View buttonSearch = search.findViewById(R.id.buttonSearch);

        // An empty query is clicked first, then a name with no matches.
        buttonSearch.performClick();
        field.setText("Xyzzyland");
        buttonSearch.performClick();
        // There is nothing positive to wait for, so about a second of sleeping and idling gives
        // any request time to come back.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, field.getAdapter().getCount());
        assertFalse(search.isFinishing());
        // Neither query may have stored a weather point.
        assertFalse(HelperWeatherClockLibrary.isAnyWeatherPointAdded(app));
    }

    @Test
    public void theSearchButtonListsSeveralPlacesWithTheirWholeAddressAndSavesThePickedOne() throws Exception {
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ((AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView1)).setText("San");
        search.findViewById(R.id.buttonSearch).performClick();
        // Several matches make the search show a chooser dialog instead of finishing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals("San Francisco, California, United States of America", chooser.getListView().getAdapter().getItem(0));
        assertEquals("San Diego, California, United States of America", chooser.getListView().getAdapter().getItem(1));
        // Index 1 is San Diego, the second entry checked above.
        shadowOf(chooser).clickOnItem(1);
        waitFor(search::isFinishing);
        // The picked place is read back as the weather point stored under widget id -1.
        assertEquals("San Diego", new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(app, -1).getLocationName());
    }

    @Test
    public void aSecondCityIsAddedFromTheCityList() throws Exception {
        MainFragmentActivity main = startWithCities("Berl", "Muni");

        assertEquals(2, cities(main).size());
        assertEquals("Munich", cities(main).get(1).getLocationName());
        // Adding a city moves the selection to it and takes it away from the one before.
        assertTrue(cities(main).get(1).isSelectedWeather());
        assertFalse(cities(main).get(0).isSelectedWeather());
    }

    @Test
    public void tappingACityOnTheListSelectsIt() throws Exception {
        MainFragmentActivity main = startWithCities("Berl", "Muni");
        ListView listView = main.getFragmentCityListZip().listView;

        // getView builds a fresh row for position 0, Berlin, to pass as the clicked view.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);

        assertTrue(cities(main).get(0).isSelectedWeather());
        assertFalse(cities(main).get(1).isSelectedWeather());
        assertEquals("Berlin", main.geoCellWeatherSelected.getLocationName());
    }

    @Test
    public void aDeletedCityIsGoneAfterARestartToo() throws Exception {
        MainFragmentActivity main = startWithCities("Berl", "Muni");
        ListView listView = main.getFragmentCityListZip().listView;

        // Row 1 is Munich; its delete icon removes it from the list at once.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.imageViewDeleteCurrentCity).performClick();
        assertEquals(1, cities(main).size());

        // With memory cleared, the restarted activity can only find Berlin in storage, so this
        // checks persistence.
        dropWeatherInMemory();
        MainFragmentActivity restarted = startFromLauncher();
        assertEquals(1, cities(restarted).size());
        assertEquals("Berlin", cities(restarted).get(0).getLocationName());
        // The one remaining city is selected after the restart.
        assertTrue(cities(restarted).get(0).isSelectedWeather());
    }

    @Test
    public void backShowsTheExitDialogUntilDontShowAgainIsTicked() {
        MainFragmentActivity main = startFromLauncher();

        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.styleTextCheckBoxDontShowAgain)).performClick();
        dialog.findViewById(R.id.styleTextImageButtonNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // With the box ticked, back skips the dialog and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** What the first row of the city list shows, once drawn. */
    private static String firstRowDrawn(MainFragmentActivity main) throws InterruptedException {
        FragmentCityListZip cityList = main.getFragmentCityListZip();
        // A row's bitmap lands in the cache under "0selected" only once background drawing has
        // finished.
        waitFor(() -> cityList.lruCache.get("0selected") != null);
        // Robolectric's bitmap description records drawn text as "text ..." entries, which the
        // callers search.
        return shadowOf(cityList.lruCache.get("0selected")).getDescription();
    }

    private static String drawn(View imageView) {
        // getCurrent picks the drawable for the view's present state when the image is a state
        // list.
        Drawable drawable = ((ImageView) imageView).getDrawable().getCurrent();
        return shadowOf(((BitmapDrawable) drawable).getBitmap()).getDescription();
    }

    @Test
    public void imperialUnitsInSettingsChangeTheTemperaturesShown() throws Exception {
        // Starts in metric, so a Celsius of 12 would be drawn as "text 12°".
        Constants.setUseMetricEnabled(app, true);
        MainFragmentActivity main = startWithCities("Berl");
        GeoCellWeather berlin = cities(main).get(0);
        assertTrue(firstRowDrawn(main).contains("text " + berlin.getCurrent().getTempatureCelcius() + "°"));

        main.findViewById(R.id.imageButtonSettings).performClick();
        ActivitySettings settings = startNext(main, ActivitySettings.class);
        CheckBox useMetric = settings.findViewById(R.id.checkBoxUseMetric);
        assertEquals("Metric units (°C)", useMetric.getText().toString());   // distances follow the wind-speed unit
        useMetric.performClick();
        // Leaving settings starts a fresh main screen, which then reads the changed setting.
        settings.onBackPressed();

        MainFragmentActivity restarted = startNext(settings, MainFragmentActivity.class);
        // Uses the same Berlin reading as before, so only the unit differs: the Fahrenheit value
        // for that temperature.
        assertTrue(firstRowDrawn(restarted).contains("text " + berlin.getCurrent().getTempatureFahrenheit() + "°"));
    }

    @Test
    public void theBuyProScreenOffersTheProductAndAnAttemptLeavesTheAdsInPlace() throws Exception {
        // Consent was given on an earlier start, so the main screen sets its ads up.
        Constants.setConsentGDPRTaken(app, true);
        MainFragmentActivity main = startFromLauncher();
        // Lets main finish the ad setup it posts to the main thread after starting.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.imageButtonSettings).performClick();
        ActivitySettings settings = startNext(main, ActivitySettings.class);
        settings.findViewById(R.id.buttonBuyPro).performClick();

        BuyProActivity buyPro = startNext(settings, BuyProActivity.class);
        // The offer dialog is shown from work posted to the main thread, so idling is needed
        // before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(drawn(offer.findViewById(R.id.styleTextImageButtonYes)).contains("text Buy Pro: no ads"));
        offer.findViewById(R.id.styleTextImageButtonYes).performClick();
        // Runs what the Buy click posted, after which the screen has finished.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(buyPro.isFinishing());
        // Finishing the buy-pro screen does not by itself mark the ads as removed.
        assertFalse(Constants.isAdsRemoved(app));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutForAd).getVisibility());
        assertNotNull(main.linearLayoutForLeaveAppAd);
    }
}
