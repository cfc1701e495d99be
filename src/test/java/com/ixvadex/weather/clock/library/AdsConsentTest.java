/*
 * Checks where the main screen requests banner, interstitial and app-open ads, and how the consent
 * flow gates those requests. Requests are observed through the "Ads" log tag, where each request
 * and its failure to load is written. Consent is driven by
 * ConsentInformation.setServerAnswerForTest, which decides whether the device counts as inside the
 * EEA, and by ConsentForm.closeForTest, which closes the form with a choice. Each test starts as a
 * new install with status UNKNOWN and an empty log. Afterwards the server answer is reset to null,
 * which makes the consent update fail; one test relies on that state.
 */
package com.ixvadex.weather.clock.library;

import static com.ixvadex.weather.clock.library.MainFragmentActivityTest.startFromLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.startup.InitializationProvider;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ixvadex.weather.neon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Ads where the program requests them, and the consent flow in front of them, through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newInstall() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        MainFragmentActivityTest.dropWeatherInMemory();
        // The consent SDK keeps one instance for the process; a new install starts with no choice.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        // The log is cleared so that counts of requests see only this test's lines.
        ShadowLog.clear();
    }

    @After
    public void consentServerUnreachable() {
        // A null answer means the server can't be reached; a test that doesn't set an answer runs
        // in that state.
        ConsentInformation.setServerAnswerForTest(null);
    }

    private static MainFragmentActivity start() {
        MainFragmentActivity main = startFromLauncher();
        // Runs the work posted to the main thread, so consent answers and ad loads have finished
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** What the ad SDK logged: each request and its no-fill answer. */
    private static String adsLog() {
        return ShadowLog.getLogsForTag("Ads").toString();
    }

    private static boolean hasBanner(MainFragmentActivity main) {
        LinearLayout bottom = main.findViewById(R.id.linearLayoutForAd);
        // A banner counts only when the bottom container holds a single child and that child is an
        // AdView.
        return bottom.getChildCount() == 1 && bottom.getChildAt(0) instanceof AdView;
    }

    @Test
    public void theAppOpenAdIsAskedForEachTimeTheAppComesToTheForegroundAndNoneShows() {
        // A device starts the manifest's providers with the process: androidx.startup's gives the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // With no ad to serve, the SDK logs a load failure that names the ad unit id; this is the
        // line the test expects.
        String appOpen = "App open " + app.getString(R.string.admob_open_ads) + " failed to load";

        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adsLog(), adsLog().contains(appOpen));

        // To the background and back: no ad was loaded to show, so it is asked for again.
        controller.pause().stop();
        // The process lifecycle reports going to the background only after a short delay, so a
        // second of idle lets it pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the log cleared here, the next check proves a new request was made, not the one
        // from the first start.
        ShadowLog.clear();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adsLog().contains(appOpen));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An app open ad that loads at once but fails to show, as one whose activity is finishing does. */
    @Implements(AppOpenAd.class)
    public static class ShadowUnshowableAppOpenAd {
        /**
         * Counts calls to load; it is static, so a test that uses it sets it to zero first.
         */
        static int loads;

        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAd.AppOpenAdLoadCallback callback) {
            loads++;
            // The callback receives an ad at once, so the app already holds a loaded ad when it
            // goes to the background.
            callback.onAppOpenAdLoaded(new AppOpenAd() {
                @Override
                public void show(Activity activity, FullScreenContentCallback callback) {
                    // Every call to show reports failure right away, with error code 0.
                    callback.onAdFailedToShowFullScreenContent(new AdError(0, "The activity is finishing."));
                }
            });
        }
    }

    @Test
    @Config(shadows = ShadowUnshowableAppOpenAd.class)
    public void anAppOpenAdThatFailsToShowIsReplacedByANewOne() {
        Robolectric.setupContentProvider(InitializationProvider.class);
        ShadowUnshowableAppOpenAd.loads = 0;
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // One load happens at start; after the failed show on return, the count must reach 2.
        assertEquals(1, ShadowUnshowableAppOpenAd.loads);

        // Back in the foreground the loaded ad fails to show, so a new one is asked for.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowUnshowableAppOpenAd.loads);
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void withConsentTakenTheMainScreenAsksForItsBannersAndInterstitialAndNoneShows() {
        Constants.setConsentGDPRTaken(app, true);
        MainFragmentActivity main = start();

        assertTrue(hasBanner(main));
        assertTrue(main.linearLayoutForLeaveAppAd.getChildAt(0) instanceof AdView);
        String banner = "Banner " + app.getString(R.string.admob_bottom_banner_on_home) + " failed to load";
        // With limit -1, split keeps trailing empty pieces, so the number of pieces minus one
        // counts how often the line occurs: two requests for that unit, matching the two AdViews
        // checked above.
        assertEquals(2, adsLog().split(banner, -1).length - 1);
        assertTrue(adsLog().contains("Interstitial " + app.getString(R.string.admob_interstitial_home) + " failed to load"));
        // No interstitial was served, so none is loaded for the app to show.
        assertFalse(AdManagerInterstitial.mInterstitialAd.isLoaded());
        // Back: the leave-app ad moves into the exit dialog.
        View leaveAppAd = main.linearLayoutForLeaveAppAd;
        main.onBackPressed();
        // assertSame shows that the same view was moved into the dialog; no new ad was created.
        assertSame(leaveAppAd, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutForAd)).getChildAt(0));
    }

    @Test
    public void outsideTheEeaConsentIsTakenAndAdsStart() {
        // false places the device outside the EEA, so no form opens and consent is taken at once.
        ConsentInformation.setServerAnswerForTest(false);
        MainFragmentActivity main = start();

        assertTrue(Constants.isConsentGDPRTaken(app));
        assertTrue(hasBanner(main));
    }

    @Test
    public void inTheEeaTheFormOpensAndANonPersonalizedChoiceIsKeptAndStartsAds() {
        ConsentInformation.setServerAnswerForTest(true);
        MainFragmentActivity main = start();
        // Inside the EEA the form is open, and no banner exists until a choice is made.
        assertFalse(hasBanner(main));

        // Closes the form with non-personalised ads and without the ad-free option.
        ConsentForm.closeForTest(ConsentStatus.NON_PERSONALIZED, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Constants.isConsentGDPRTaken(app));
        assertFalse(Constants.isPersonalizedAdsAllowed(app));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(hasBanner(main));
    }

    @Test
    public void theAdFreeChoiceOpensTheBuyProScreenAndTheFormComesBackUnpaid() {
        ConsentInformation.setServerAnswerForTest(true);
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // true picks the ad-free option: consent stays untaken and the buy-pro screen opens.
        ConsentForm.closeForTest(ConsentStatus.UNKNOWN, true);

        Intent buyPro = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BuyProActivity.class.getName(), buyPro.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, buyPro.getFlags());
        assertFalse(Constants.isConsentGDPRTaken(app));
        // Back from the buy-pro screen without a purchase: the form asks again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ConsentForm.closeForTest(ConsentStatus.PERSONALIZED, false);
        assertTrue(Constants.isPersonalizedAdsAllowed(app));
        assertTrue(Constants.isConsentGDPRTaken(app));
    }

    @Test
    public void aFailedConsentUpdateLeavesTheAdsOffForThatStart() {
        // No server answer is set, so the consent update fails, and this start makes no banner
        // request and creates no leave-app container.
        MainFragmentActivity main = start();

        assertFalse(Constants.isConsentGDPRTaken(app));
        assertFalse(hasBanner(main));
        assertNull(main.linearLayoutForLeaveAppAd);
        assertFalse(adsLog().contains("Banner"));
    }

    @Test
    public void theGdprResetClearsTheChoiceAndTheRestartedScreenAsksAgain() {
        Constants.setConsentGDPRTaken(app, true);
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        MainFragmentActivity main = start();

        // Resets the stored consent and restarts the main screen.
        ActivityMainAbstract.clearConsentAndRestartApp(main);

        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(app).getConsentStatus());
        assertFalse(Constants.isConsentGDPRTaken(app));
        assertTrue(main.isFinishing());
        // The answer is set only now, so the restarted screen meets the EEA form instead of ads.
        ConsentInformation.setServerAnswerForTest(true);
        MainFragmentActivity restarted = MainFragmentActivityTest.startNext(main, MainFragmentActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hasBanner(restarted));
        ConsentForm.closeForTest(ConsentStatus.PERSONALIZED, false);
        assertTrue(Constants.isConsentGDPRTaken(app));
    }
}
