package com.ixvadex.weather.clock.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * After boot or an app update, and whenever the set of active widgets or notification changes:
 * runs the keep-alive service and the per-minute alarm while anything shows, stops them otherwise.
 */
public class StartUpBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- StartUpBroadcastReceiver onReceive " + intent.getAction());
        restartServices(context);
    }

    public static void restartServices(Context context) {
        if (HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(context)) {
            ApplicationMain.startService(context, new Intent(context, ServiceForegroundForRemoteViewsV26.class)
                    .putExtra("UPDATE_ALL_REMOTE_VIEWS", true), "restartServices");
            // Below API 26 the time tick is caught by a plain background service.
            if (!Constants.isOreoAndHigherApi26()) {
                context.startService(new Intent(context, ServiceBackgroundForRemoteViewsV21.class));
            }
            new OneMinuteBroadcastReceiver().setNextAlarm(context);
            return;
        }
        // Nothing shows: a running service is told to stop (the V26 one reaches startForeground
        // first, as every start of it must).
        if (ServiceForegroundForRemoteViewsV26.isServiceRunning(context, ServiceForegroundForRemoteViewsV26.class)) {
            ApplicationMain.startService(context, new Intent(context, ServiceForegroundForRemoteViewsV26.class)
                    .putExtra("SHUTDOWN", true), "restartServices SHUTDOWN");
        }
        if (ServiceForegroundForRemoteViewsV26.isServiceRunning(context, ServiceBackgroundForRemoteViewsV21.class)) {
            context.startService(new Intent(context, ServiceBackgroundForRemoteViewsV21.class).putExtra("SHUTDOWN", true));
        }
        new OneMinuteBroadcastReceiver().cancelOneMinuteRecursiveAlarm(context, true);
    }
}
