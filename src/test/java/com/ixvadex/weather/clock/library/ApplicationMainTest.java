/*
 * Checks that the manifest makes ApplicationMain the application, that the mobile ads SDK is
 * initialised at process start when nothing is purchased, and that the application's lifecycle
 * handler logs each foreground transition under Constants.LOG_TAG.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationMainTest {

    @Test
    public void startsFromTheManifestWithLifecycleHandlerAndAds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationMain);
        // Nothing is purchased, so the ads were set up at process start.
        assertTrue(MobileAds.isInitialized());

        // One plain activity taken through setup, pause and stop makes the handler log all four
        // events.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        String logs = ShadowLog.getLogsForTag(Constants.LOG_TAG).toString();
        assertTrue(logs.contains("onApplicationStarted"));
        assertTrue(logs.contains("onApplicationResumed"));
        assertTrue(logs.contains("onApplicationPaused"));
        assertTrue(logs.contains("onApplicationStopped"));
    }
}
