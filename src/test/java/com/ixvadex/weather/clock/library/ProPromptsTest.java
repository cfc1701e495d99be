/*
 * Robolectric tests that drive the main screen and the buy-pro screen through the pro purchase,
 * the pro offer, the rate dialog and the in-app update. Before each test the Firebase provider is
 * created, stored weather is dropped and a fresh FakeAppUpdateManager is put where the shadowed
 * factory hands it to the app. After each test the store purchases and the Remote Config values
 * are emptied. Each test sets store purchases, preferences or Remote Config values first, then
 * starts an activity and idles the main looper so that posted callbacks run. Only then does it
 * assert on views, dialogs, flags or the fake's state.
 */
package com.ixvadex.weather.clock.library;

import static com.ixvadex.weather.clock.library.MainFragmentActivityTest.startFromLauncher;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvadex.weather.neon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import hotchemi.android.rate.AppRate;

/** The pro purchase and offer, the rate dialog and the in-app update, each from where the main screen starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProPromptsTest.ShadowAppUpdateManagerFactory.class)
public class ProPromptsTest {
    /**
     * The context through which the Constants flags and the rate library's preferences are read
     * and written in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Play's update service is not on the test host: the update library's own fake stands in for it. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowAppUpdateManagerFactory {
        /**
         * Static because the shadowed create is static; newInstall replaces it before each test so
         * no update state carries over from an earlier test.
         */
        static FakeAppUpdateManager fake;

        /**
         * Every create call returns this one fake, so the test's handle and the manager the
         * activity uses are the same object.
         */
        @Implementation
        protected static AppUpdateManager create(Context context) {
            return fake;
        }
    }

    @Before
    public void newInstall() throws Exception {
        // Robolectric does not create the manifest's providers when the process starts, so
        // Firebase is set up here before anything asks for a Firebase instance.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        MainFragmentActivityTest.dropWeatherInMemory();
        // A new fake each time starts with no update available and no flow shown.
        ShadowAppUpdateManagerFactory.fake = new FakeAppUpdateManager(app);
    }

    /** The store and the Remote Config backend hold nothing again (the process's billing events are told so). */
    @After
    public void emptyStoreAndBackend() {
        // The emptied purchases are only handed on once the main looper is idled on the next line.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP, Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
        // An empty fetch is activated first so no key from this test stays active, and only then
        // are the server values dropped.
        fetchRemoteConfig(Collections.emptyMap());
        FirebaseRemoteConfig.setServerValuesForTest(null);
    }

    /**
     * Starts from the launcher entry and idles the main looper so work posted during the start,
     * such as billing and update checks, has run before any assert.
     */
    private static MainFragmentActivity start() {
        MainFragmentActivity main = startFromLauncher();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void fetchRemoteConfig(Map<String, String> values) {
        // The values are only served to the fetch; fetchAndActivate makes them the ones the
        // activity's getters read.
        FirebaseRemoteConfig.setServerValuesForTest(values);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    @Test
    public void aPurchaseInTheStoreReachesTheMainScreenWhichDropsItsAds() throws Exception {
        // Consent is given before the start, so the start builds the leave-app ad, as the next
        // assert checks.
        Constants.setConsentGDPRTaken(app, true);
        MainFragmentActivity main = start();
        assertNotNull(main.linearLayoutForLeaveAppAd);

        // A purchase state of 0 is a bought product; the test at 115 uses 4, which the test names
        // pending.
        Purchase pro = new Purchase("{\"productId\":\"" + Constants.getProSku() + "\",\"purchaseState\":0}", "");
        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP, List.of(pro));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Constants.isAdsRemoved(app));
        assertEquals(View.GONE, main.findViewById(R.id.linearLayoutForAd).getVisibility());
        assertNull(main.linearLayoutForLeaveAppAd);
        // Back opens the leave dialog; its ad container must be empty once the ads are removed.
        main.onBackPressed();
        assertEquals(0, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutForAd)).getChildCount());
    }

    @Test
    public void aPendingPurchaseIsNotOwnedSoTheBuyProScreenStillOffersPro() throws Exception {
        Purchase pending = new Purchase("{\"productId\":\"" + Constants.getProSku() + "\",\"purchaseState\":4}", "");
        // The pending purchase is in the store before the buy-pro screen is built, so its start
        // already sees it.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP, List.of(pending));

        BuyProActivity buyPro = Robolectric.buildActivity(BuyProActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Constants.isAdsRemoved(app));
        assertFalse(buyPro.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Whether the start opened the buy-pro screen. */
    private static boolean offersPro(MainFragmentActivity main) {
        boolean isOffered = false;
        // Drains the whole queue of started activities; |= keeps an earlier match while the loop
        // goes on emptying, so a later call sees only activities started after this one.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            isOffered |= intent.getComponent() != null && intent.getComponent().getClassName().equals(BuyProActivity.class.getName());
        }
        return isOffered;
    }

    @Test
    public void theProOfferOpensOnceOnAStartAndNotWhileAdsAreRemoved() {
        // With ads removed the start offers nothing; after that, only the first of two starts
        // opens the buy-pro screen.
        Constants.setAdsRemoved(app, true);
        assertFalse(offersPro(start()));

        Constants.setAdsRemoved(app, false);
        assertTrue(offersPro(start()));
        assertFalse(offersPro(start()));
    }

    @Test
    public void theRateDialogWaitsForFiveInstallDaysAndFiveLaunches() throws Exception {
        // AppRate keeps one instance for the process; this is a new install.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        // The singleton field is private, so it is cleared by reflection for the library to build
        // a new instance.
        singleton.setAccessible(true);
        singleton.set(null, null);
        // The preferences the rate library keeps its install date in, edited directly to move that
        // date.
        SharedPreferences rate = app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        // Five days in milliseconds: 5 * 24 * 3600 = 432000, and times 1000L gives 432,000,000 as
        // a long.
        long fiveDaysAgo = System.currentTimeMillis() - 5 * 24 * 3600 * 1000L;

        // The first launch runs before the install date is moved back, so the date written next
        // replaces the one this launch stored.
        Robolectric.buildActivity(MainFragmentActivity.class).create();
        rate.edit().putLong("android_rate_install_date", fiveDaysAgo).apply();
        for (int launch = 2; launch <= 4; launch++) {
            Robolectric.buildActivity(MainFragmentActivity.class).create();
        }
        // Four launches with five install days behind them show no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The fifth launch has the launches but an install date of now, so still no dialog.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis()).apply();
        Robolectric.buildActivity(MainFragmentActivity.class).create();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        rate.edit().putLong("android_rate_install_date", fiveDaysAgo).apply();
        // Back to five days ago, the next launch meets both conditions and shows the library's
        // rate dialog.
        Robolectric.buildActivity(MainFragmentActivity.class).create();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
    }

    private static View viewWithText(MainFragmentActivity main, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view whose text contains the given text, ignoring
        // case; the first match is returned, or null when there is none.
        main.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    @Test
    public void aFlexibleUpdateListedInRemoteConfigDownloadsAndItsSnackbarRestarts() {
        // 480 is on the flexible list and 481 is offered, so the start opens the flexible flow's
        // confirmation dialog.
        fetchRemoteConfig(Map.of("versionUpdateFLEXIBLE", "470,480"));
        FakeAppUpdateManager update = ShadowAppUpdateManagerFactory.fake;
        update.setUpdateAvailable(481);
        MainFragmentActivity main = start();
        assertTrue(update.isConfirmationDialogVisible());

        // The fake steps through accept, download and completion; idling then runs the listener
        // that shows the snackbar.
        update.userAcceptsUpdate();
        update.downloadStarts();
        update.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(viewWithText(main, "An update has just been downloaded.").isShown());
        viewWithText(main, "RESTART").performClick();
        // RESTART completes the update, which the fake shows as its install splash screen.
        assertTrue(update.isInstallSplashScreenVisible());
    }

    private static boolean[] updateNeed(MainFragmentActivity main, String key, String value) {
        // Each call fetches only this one key; the all-false results below show that keys from
        // earlier calls are no longer active.
        fetchRemoteConfig(Map.of(key, value));
        // The three results in order: immediate list, flexible list, minimum version.
        return new boolean[]{main.isUpdateNeedIMMEDIATE(main), main.isUpdateNeedFlexible(main), main.isUpdateNeedMinVersion(main)};
    }

    /** The lists name this version (480) exactly, between commas; a minimum above it forces the update. */
    @Test
    public void versionListsAndMinimumDecideTheUpdateAndImmediateWins() {
        ShadowAppUpdateManagerFactory.fake.setUpdateAvailable(481);
        MainFragmentActivity main = start();
        boolean[] none = {false, false, false};

        assertTrue(updateNeed(main, "versionUpdateIMMEDIATE", "470,480,495")[0]);
        // An entry that is not a number does not stop 480 from matching.
        assertTrue(updateNeed(main, "versionUpdateIMMEDIATE", "x,480")[0]);
        // " 480" with a leading space does not match, and "4800" below does not match as a
        // substring.
        assertArrayEquals(none, updateNeed(main, "versionUpdateIMMEDIATE", "470, 480"));
        assertArrayEquals(none, updateNeed(main, "versionUpdateIMMEDIATE", "4800"));
        assertArrayEquals(none, updateNeed(main, "versionUpdateIMMEDIATE", ""));
        assertTrue(updateNeed(main, "versionUpdateFLEXIBLE", "480")[1]);
        assertArrayEquals(none, updateNeed(main, "versionUpdateFLEXIBLE", "481,479"));
        // A minimum of 481 is above 480, so it forces the update; a minimum of 480 does not.
        assertTrue(updateNeed(main, "appVersionMinWorking", "481")[2]);
        assertArrayEquals(none, updateNeed(main, "appVersionMinWorking", "480"));
        // The last fetch left only the minimum of 480 active, so no update is needed.
        assertFalse(main.isUpdateNeed(main));

        // With 480 on both lists the start of the update flow must take the immediate one and not
        // show the flexible dialog.
        fetchRemoteConfig(Map.of("versionUpdateFLEXIBLE", "480", "versionUpdateIMMEDIATE", "480"));
        main.manageUpdateManager(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAppUpdateManagerFactory.fake.isImmediateFlowVisible());
        assertFalse(ShadowAppUpdateManagerFactory.fake.isConfirmationDialogVisible());
    }
}
