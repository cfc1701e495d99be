/*
 * Restarts the app's services when its broadcast arrives, and setNextRestart schedules that
 * broadcast fifteen seconds from the moment it is called. The PendingIntent always comes from this
 * receiver class, its action and a fixed request code, so repeated calls refer to the same alarm.
 */
package com.ixvadex.weather.clock.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvadex.mobilerisecommonlibrary.Log;

import java.util.Calendar;

public class RestartServiceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- RestartServiceBroadcastReceiver onReceive");

        StartUpBroadcastReceiver.restartServices(context);
    }

    public void setNextRestart(Context context) {
        PendingIntent pendingIntent = getPendingIntent(context);
        // Example: called at 08:00:50, the alarm is due at 08:01:05.
        long secondsToAdd = 15;
        //Add seconds To Alarm
        long triggerTime = System.currentTimeMillis() + (secondsToAdd * 1000);

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(triggerTime);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        //The difference between the Calendar triggerTime and the current time in seconds
        long timeDifferenceInSeconds = (calendar.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        Log.i(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- RestartServiceBroadcastReceiver setNextAlarm hours=" + hours + ":" + minutes + ":" + seconds + "-------- " + timeDifferenceInSeconds + " seconds later");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Plain set with RTC does not wake a sleeping device, and from KitKat on the system may
        // deliver it later than triggerTime.
        alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);

    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, RestartServiceBroadcastReceiver.class);
        intent.setAction(Constants.getACTION_RESTARTSERVICEBROADCAST(context));
        // With flags 0 the matching PendingIntent is reused, so setting the alarm again replaces
        // the earlier one instead of adding a second.
        return PendingIntent.getBroadcast(context,
                2001, intent, 0);
    }

}
