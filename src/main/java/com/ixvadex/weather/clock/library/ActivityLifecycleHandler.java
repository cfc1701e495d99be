/*
 * Turns per-activity lifecycle callbacks into application-wide ones by counting how many
 * activities are started and how many are resumed. A listener call fires only when a count moves
 * between zero and one. The callbacks arrive on the main thread, and the unsynchronized counters
 * depend on that.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started and resumed activities and tells the listener when the whole application is
 * started, stopped, resumed or paused.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleListener {
        void onApplicationStopped();

        void onApplicationStarted();

        void onApplicationPaused();

        void onApplicationResumed();
    }

    private final LifecycleListener listener;
    private int started;
    private int resumed;

    public ActivityLifecycleHandler(LifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means the test sees the old count, so only the first started activity (0
        // to 1) fires; when one activity opens another, the new one starts before the old one
        // stops, so the count stays above zero.
        if (started++ == 0) {
            listener.onApplicationStarted();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (resumed++ == 0) {
            listener.onApplicationResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Unlike started, resumed does reach zero between activities, because the old one pauses
        // before the new one resumes.
        if (--resumed == 0) {
            listener.onApplicationPaused();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            listener.onApplicationStopped();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
