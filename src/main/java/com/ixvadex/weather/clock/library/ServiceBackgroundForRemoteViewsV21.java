/*
 * Keeps a minute-tick receiver alive on behalf of the app by registering a
 * OneMinuteBroadcastReceiver for time-tick and screen-on broadcasts each time the service is
 * started without one. A start intent whose SHUTDOWN extra is true unregisters it and stops the
 * service instead.
 */
package com.ixvadex.weather.clock.library;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

public class ServiceBackgroundForRemoteViewsV21 extends Service {

    /**
     * Static, so registration state is shared by every instance in the process; null means nothing
     * is registered.
     */
    private static OneMinuteBroadcastReceiver timeReceiver;

    private final IBinder binder = new LocalBinder();

    /**
     * Binder returned to bound clients.
     */
    public final class LocalBinder extends Binder {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        if (timeReceiver != null)
        {
            unregisterReceiver(timeReceiver);
            timeReceiver=null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a sticky restart, skips shutdown and re-registers the receiver if
        // needed.
        if (intent != null)
            if (intent.hasExtra("SHUTDOWN"))
                if (intent.getBooleanExtra("SHUTDOWN", false))
                {
                    if (timeReceiver != null)
                    {
                        try
                        {
                            unregisterReceiver(timeReceiver);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        timeReceiver=null;
                    }
                    stopSelf();
                    // Not sticky, so the system will not recreate the service after a requested
                    // shutdown.
                    return START_NOT_STICKY;
                }
        //make sure 1 min time tick is catched
        if (timeReceiver==null)
        {
            // Time-tick broadcasts reach only receivers registered at runtime, which is why
            // registration happens here.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_SCREEN_ON);

            timeReceiver = new OneMinuteBroadcastReceiver();
            registerReceiver(timeReceiver, filter);
        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder exposes no methods, so binding only keeps the service running.
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
