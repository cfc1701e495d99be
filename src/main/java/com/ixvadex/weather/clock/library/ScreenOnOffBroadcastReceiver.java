package com.ixvadex.weather.clock.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * Registered by ServiceForegroundForRemoteViewsV26. Screen off tells the service to drop its
 * battery receiver and location updates; screen on redraws everything and starts them again.
 */
public class ScreenOnOffBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ScreenOnOffBroadcastReceiver onReceive " + intent.getAction());
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.sendBroadcast(new Intent(Constants.getACTION_SERVICEMESSAGE(context))
                    .setPackage(context.getPackageName()).putExtra("SCREEN_OFF", true));
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            ApplicationMain.startService(context, new Intent(context, ServiceForegroundForRemoteViewsV26.class)
                    .putExtra("UPDATE_ALL_REMOTE_VIEWS", true), "screen on");
        }
    }
}
