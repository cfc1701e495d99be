/*
 * Turns each unlock broadcast into a start of the foreground service with UPDATE_ALL_REMOTE_VIEWS,
 * so the redraw runs inside that service.
 */
package com.ixvadex.weather.clock.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * Registered by ServiceForegroundForRemoteViewsV26: on unlock, everything is redrawn as on screen
 * on.
 */
public class UserPresentBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UserPresentBroadcastReceiver onReceive");
        // The extra is the same one the screen-on path sends, so both events lead to one kind of
        // full redraw.
        ApplicationMain.startService(context, new Intent(context, ServiceForegroundForRemoteViewsV26.class)
                .putExtra("UPDATE_ALL_REMOTE_VIEWS", true), "user present");
    }
}
