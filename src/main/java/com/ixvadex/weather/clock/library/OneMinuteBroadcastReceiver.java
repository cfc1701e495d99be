/*
 * Drives a refresh every minute. Each received broadcast queues work on a JobIntentService, and
 * setNextAlarm schedules the next broadcast at the start of the coming minute. The scheduling and
 * cancelling paths build the same PendingIntent from this receiver class, its action and a fixed
 * request code, so cancel removes the alarm that setNextAlarm registered. Cancelling is skipped
 * while notifications are enabled or a widget exists, unless the caller forces it.
 */
package com.ixvadex.weather.clock.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;

import java.util.Calendar;

public class OneMinuteBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- OneMinuteBroadcastReceiver onReceive");

        // The incoming intent is ignored, so every broadcast leads to the same queued work.
        broadcastReceived(context);
    }

    public void broadcastReceived(Context context) {
        // This intent only carries the work into the queue.
        Intent serviceIntent = new Intent(
                context,
                OneMinuteBroadcastReceiver.class);
        JobIntentServiceRemoteViewRefreshMinutely.enqueueWork(context,
                serviceIntent);
    }

    public void setNextAlarm(Context context) {
        PendingIntent pendingIntent = getPendingIntent(context);
        // Example: called at 10:15:42.300, this returns 10:16:00.000.
        long nextTime = getNearestNextMinuteInMillis();

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(nextTime);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        //The difference between the Calendar triggerTime and the current time in seconds
        long timeDifferenceInSeconds = (calendar.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        Log.i(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- OneMinuteBroadcastReceiver setNextAlarm hours=" + hours + ":" + minutes + ":" + seconds + "-------- " + timeDifferenceInSeconds + " seconds later");


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int version = Build.VERSION.SDK_INT;
        // Below KitKat the plain set is used. From KitKat on, setExact keeps the alarm from being
        // deferred or batched.
        if (version < Build.VERSION_CODES.KITKAT) {
            // RTC does not wake the device, so while it sleeps the alarm fires only once it wakes.
            alarmManager.set(AlarmManager.RTC, nextTime, pendingIntent);
        } else {
            if (Build.VERSION_CODES.KITKAT <= version && version < Build.VERSION_CODES.M) {
                alarmManager.setExact(AlarmManager.RTC, nextTime, pendingIntent);
            } else {
                if (version >= Build.VERSION_CODES.M) {
                    alarmManager.setExact(AlarmManager.RTC, nextTime, pendingIntent);
                }
            }
        }

    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, OneMinuteBroadcastReceiver.class);
        intent.setAction(Constants.getACTION_ONEMINUTEBROADCAST(context));
        // With flags 0 a matching PendingIntent is reused. The same request code and action in
        // both paths let cancel find the scheduled alarm.
        return PendingIntent.getBroadcast(context,
                1907, intent, 0);
    }

    public static long getNearestNextMinuteInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adding a minute and then zeroing seconds and milliseconds moves the time to the next
        // minute boundary. At exactly hh:mm:00.000 the result is still a full minute later.
        calendar.add(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void cancelOneMinuteRecursiveAlarm(Context context, boolean directly) {
        // When directly is false, the alarm stays while a notification or widget still uses it.
        // When it is true, the alarm is cancelled regardless.
        if (!directly) {
            // Don't cancel global Alarm if any is enabled
            if (HelperWeatherClockLibrary.isNotificationEnabled(context)) {
                return;
            }
            if (WidgetHelper.isAnyWidgetAdded(context)) {
                return;
            }
        }
        Log.i(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- OneMinuteBroadcastReceiver cancelOneMinuteRecursiveAlarm");
        PendingIntent pendingIntent = getPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
