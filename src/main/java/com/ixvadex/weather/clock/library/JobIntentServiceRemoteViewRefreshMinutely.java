package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * The per-minute work: redraws widgets, notification and tile, then arms the next minute's alarm.
 * When nothing shows any more, the alarm is left off.
 */
public class JobIntentServiceRemoteViewRefreshMinutely extends JobIntentService {
    private static final int JOB_ID = 1907;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, JobIntentServiceRemoteViewRefreshMinutely.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- JobIntentServiceRemoteViewRefreshMinutely onHandleWork");
        OneMinuteBroadcastReceiver oneMinuteBroadcastReceiver = new OneMinuteBroadcastReceiver();
        if (HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(this)) {
            HelperWeatherClockLibrary.refreshEverythingDirectly(this);
            oneMinuteBroadcastReceiver.setNextAlarm(this);
        } else {
            oneMinuteBroadcastReceiver.cancelOneMinuteRecursiveAlarm(this, false);
        }
    }
}
