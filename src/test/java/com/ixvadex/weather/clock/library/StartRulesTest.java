/*
 * Robolectric tests that each check one rule the app relies on: deleting a city row past a city
 * whose first fetch failed, which purchases remove the ads, leaving settings without a restart,
 * and one animator per star layer across an activity restart. A stub server serves the weather
 * fetches for the whole class. Before each test the Firebase provider is created and stored
 * weather is dropped. After each test, background drawing is waited out.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.StubServerRule;

/** The rules the start's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    /**
     * A class rule starts one stub server before the first test and stops it after the last, so
     * every fetch in the class reaches it.
     */
    @ClassRule
    public static final StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        MainFragmentActivityTest.dropWeatherInMemory();
    }

    /** Rows still being drawn belong to this test, not to the next one. */
    @After
    public void letBackgroundWorkFinish() throws InterruptedException {
        MainFragmentActivityTest.waitForBackgroundWork();
    }

    /** A city saved as the search screen saves one; its weather is stored only when its first fetch worked. */
    private void saveCity(String name, double latitude, double longitude, boolean isFetched) throws Exception {
        // Takes a new widget id, then links city and id both ways, as a saved city is linked.
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(app);
        GeoCellWeather city = new GeoCellWeather();
        city.setGeoCellId(name);
        city.setLocationName(name);
        city.setLatitude(latitude);
        city.setLongitude(longitude);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(city, id);
        new HelperWeatherLibrary().setGeoCellIdToAppWidgetId(app, id, name);
        if (isFetched) {
            // Only a fetched city has weather stored; the wait holds until the stored weather can
            // be read, so the start that follows sees it.
            HelperWeatherClockLibrary.requestWeather(app, city, false);
            MainFragmentActivityTest.waitFor(() -> new HelperWeatherLibrary().readGeoCellWeatherFromMemory(app, name) != null);
        }
    }

    @Test
    public void deletingARowPastAFailedCityDeletesThatRowsCityAndSelectsAnother() throws Exception {
        saveCity("Oslo", 59.913, 10.739, true);
        saveCity("Lost", 0, 0, false);
        saveCity("Rome", 41.893, 12.483, true);
        // The selection is written before the activity is built, so the start reads it.
        HelperWeatherClockLibrary.setSelectedWeatherId(app, -3);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        FragmentCityListZip cityList = main.getFragmentCityListZip();
        // Lost has no stored weather, so only Oslo and Rome get rows.
        assertEquals(2, cityList.arrayListGeoCellWeather.size());

        // The asserts show that the deleted city is Rome, the row after the gap, and not Lost;
        // Oslo is left and becomes selected.
        cityList.onItemDeleted(main, -2);

        assertEquals(1, cityList.arrayListGeoCellWeather.size());
        assertEquals("Oslo", cityList.arrayListGeoCellWeather.get(0).getLocationName());
        assertTrue(cityList.arrayListGeoCellWeather.get(0).isSelectedWeather());
        assertNull(new HelperWeatherLibrary().readGeoCellWeatherFromMemory(app, "Rome"));
    }

    private static Purchase purchase(String product, int state) throws Exception {
        // Only the product id and purchase state are set in the purchase's JSON.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseState\":" + state + "}", "");
    }

    @Test
    public void onlyTheBoughtProProductRemovesTheAds() throws Exception {
        // The activity is built but not set up; registering purchases is only handed it as a
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // Another product bought and the pro product pending: neither one removes the ads.
        BuyProActivity.registerPurchasesAndSubscriptions(activity, null,
                Arrays.asList(purchase("another_product", 0), purchase(Constants.getProSku(), 4)), "inapp");
        assertFalse(Constants.isAdsRemoved(app));

        BuyProActivity.registerPurchasesAndSubscriptions(activity, null, Arrays.asList(purchase(Constants.getProSku(), 0)), "inapp");
        assertTrue(Constants.isAdsRemoved(app));
    }

    @Test
    public void leavingSettingsRestartsTheMainScreenOnlyAfterAUnitChange() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // No unit was changed, so back only finishes settings and starts no other screen.
        settings.onBackPressed();

        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void theStarLayersKeepOneAnimatorEachAcrossRestarts() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();

        // A full stop and restart cycle; the count of two afterwards shows the restart adds no
        // animator.
        controller.pause().stop().restart().resume();

        assertEquals(2, controller.get().arrayListAnimator.size());
    }
}
