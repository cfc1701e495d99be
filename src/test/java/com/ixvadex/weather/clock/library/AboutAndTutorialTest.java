/*
 * Drives the About, privacy, legal, GDPR-reset and tutorial screens, and checks what they show and
 * which screens they start. Each test begins like a new process: Firebase's init provider is
 * created and cached weather is dropped. Afterwards the test waits until the AsyncTask pool is
 * idle, so background work can't spill into the next test. Screens are followed as a user would
 * follow them: a click records a started Intent, startNext checks its target class, and the next
 * activity is built from that same intent. Texts drawn into bitmaps are read back through
 * ShadowTextCanvas.
 */
package com.ixvadex.weather.clock.library;

import static com.ixvadex.weather.clock.library.MainFragmentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ixvadex.consent.ConsentStatusMR;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.DrawingTestWeather;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesigncommonlibrary.ShadowTextPicture;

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
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** About (from settings), its pages and GDPR row; the first start's tutorial; the older editions of the main and tutorial screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainFragmentActivityTest.ShadowFusedLocationProviderClient.class, ShadowTextPicture.class,
        AboutAndTutorialTest.ShadowTextCanvas.class})
public class AboutAndTutorialTest {
    /** The legacy canvas keeps the texts drawn on it to itself; this one also writes them into its bitmap's description. */
    @Implements(Canvas.class)
    public static class ShadowTextCanvas extends ShadowLegacyCanvas {
        /**
         * Lets the legacy shadow keep its own record first, then appends "text <string>" so
         * drawn() can search a bitmap's description for the string.
         */
        @Override
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            super.drawText(text, x, y, paint);
            appendDescription("\ntext " + text);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // The test runner doesn't start manifest providers, so Firebase's provider is created
        // here, as a device would create it at process start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Each test starts with no weather held in memory, so no earlier test's cities reach these
        // screens.
        MainFragmentActivityTest.dropWeatherInMemory();
    }

    @After
    public void letBackgroundWorkFinish() throws InterruptedException {
        // Waits on the shared AsyncTask pool; a task still running could write into the next
        // test's state.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    /** The screens the activity asked to start, oldest first. */
    private static List<Intent> started(Activity from) {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity hands back the most recent start first and removes it, so each
        // intent is inserted at the front; this also empties the activity's queue.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            intents.add(0, intent);
        }
        return intents;
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // Only the most recent start is checked; if nothing was started, the intent is null and
        // the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String drawn(View imageView) {
        // The view's drawable must be a BitmapDrawable, or the cast throws; the description holds
        // the lines that ShadowTextCanvas appended.
        return shadowOf(((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void aboutFromSettingsShowsTheVersionAndOpensPrivacyAndLegal() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        settings.findViewById(R.id.buttonAbout).performClick();
        AboutTermsActivity about = startNext(settings, AboutTermsActivity.class);

        assertEquals("4.8.0 (#480)", text(about, R.id.textViewDesciptionVersion));

        about.findViewById(R.id.linearLayoutPrivacyContainer).performClick();
        ActivityPrivacy privacy = startNext(about, ActivityPrivacy.class);
        assertEquals(app.getString(R.string.privacy_policy_text), text(privacy, R.id.textViewPageText));

        about.findViewById(R.id.linearLayoutLegalContainer).performClick();
        ActivityLegal legal = startNext(about, ActivityLegal.class);
        assertEquals(app.getString(R.string.legal_text), text(legal, R.id.textViewPageText));
    }

    @Test
    public void theGdprRowResetsConsentAndRestartsTheMainScreen() {
        // Consent is given and personalised beforehand, so the reset has something to clear.
        Constants.setConsentGDPRTaken(app, true);
        FragmentActivityAbstractAds.getConsentInformation(app).setConsentStatus(ConsentStatusMR.PERSONALIZED);
        AboutTermsActivity about = Robolectric.buildActivity(AboutTermsActivity.class).setup().get();

        about.findViewById(R.id.linearLayoutGDPRContainer).performClick();

        assertFalse(Constants.isConsentGDPRTaken(app));
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(about.isFinishing());
        Intent restart = shadowOf(about).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), restart.getComponent().getClassName());
        // Both flags replace the whole task, so no older screen stays under the restarted main
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // The new main screen asks for consent again instead of setting its ads up.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, restart).setup().get();
        // Consent is still not taken on the new main screen, and its leave-app ad container stays
        // null because ads are not set up.
        assertFalse(Constants.isConsentGDPRTaken(app));
        assertNull(main.linearLayoutForLeaveAppAd);
    }

    /** The tutorial the main screen started, or null. */
    private static Intent startedTutorial(Activity main) {
        for (Intent intent : started(main)) {
            // Intents without a component, such as implicit ones, are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ActivityTutorial.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void theFirstStartShowsTheTutorialOnceAndTheNextStartDoesNot() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainFragmentActivity first = Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup().get();
        // The tutorial is built from the exact intent the main screen started, so any extras it
        // carries reach the tutorial.
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class, startedTutorial(first)).setup().get();
        assertTrue(drawn(tutorial.findViewById(R.id.imageViewTutorialText1)).contains(app.getString(R.string.tutorial_message_1)));
        assertTrue(drawn(tutorial.findViewById(R.id.imageViewTutorialText2)).contains(app.getString(R.string.tutorial_message_2)));
        assertTrue(tutorial.findViewById(R.id.linearLayoutHelpScreenImage).getBackground() instanceof BitmapDrawable);

        // A second launch in the same test sees the stored first-start state and must not start
        // the tutorial.
        MainFragmentActivity next = Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup().get();
        assertNull(startedTutorial(next));
    }

    @Test
    public void theOlderTutorialScreenShowsItsMessages() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertTrue(drawn(tutorial.findViewById(R.id.imageViewTutorialText1)).contains(app.getString(R.string.tutorial_message_1)));
        assertTrue(drawn(tutorial.findViewById(R.id.imageViewTutorialText2)).contains(app.getString(R.string.tutorial_message_2)));
    }

    @Test
    public void theOlderMainScreenOpensOnTheSelectedCitysWeather() throws Exception {
        Constants.setUseMetricEnabled(app, true);
        GeoCellWeather oslo = DrawingTestWeather.cityAt(12);
        oslo.setGeoCellId("oslo");
        // Saves a city the way the app does: a new id, the id added to the city and mapped to its
        // geo cell id, the weather written to preferences, and then the id made the selected one.
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(app);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(oslo, id);
        new HelperWeatherLibrary().setGeoCellIdToAppWidgetId(app, id, "oslo");
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(app, oslo);
        HelperWeatherClockLibrary.setSelectedWeatherId(app, id);

        MainFragmentActivityTEST main = Robolectric.buildActivity(MainFragmentActivityTEST.class).setup().get();

        // With a selected city, the older screen opens on its second page, and the city list holds
        // Oslo first.
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("Oslo", main.cityListFragment.arrayListGeoCellWeather.get(0).getLocationName());
        FragmentBigIconZip page = main.analogClockFragment;
        // Drawing happens in the background, so the test waits until the page's "current" widget
        // exists and its bitmap holds the city name.
        waitFor(() -> page.hashtableWidget.get("current") != null
                && drawn(page.getView().findViewById(page.hashtableWidget.get("current").getViewId())).contains("Oslo"));
    }
}
