/*
 * Handles battery broadcasts, reading the charging state and level from the intent extras. It
 * refreshes all widgets only when either value differs from what static fields kept from the
 * previous broadcast. Separately, in app id 14, every broadcast also goes to HelperBattery for
 * alarm handling.
 */
package com.ixvadex.weather.clock.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ixvadex.battery.HelperBattery;
import com.ixvadex.mobilerisecommonlibrary.Log;

public class BatteryChangeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Last received battery level, -1 before the first broadcast.
     */
    private static int batteryLevel = -1;
    private static boolean isBattaryCharging = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- BatteryChangeBroadcastReceiver onReceive");

        //
        // Update the battery level whenever it changes
        //

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, so reaching full while plugged in does not flip the
        // state.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        // Example: level 80 and charging, then level 80 and still charging, gives no refresh. The
        // first broadcast refreshes unless the level extra is missing (-1) and the device is not
        // charging.
        if (batteryLevel != level || isBattaryCharging != isCharging) {

            Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- BatteryChangeBroadcastReceiver battery Level Changed=" + level);

            batteryLevel = level;
            isBattaryCharging = isCharging;

            HelperWeatherClockLibrary.refreshEverythingDirectly(context);
        }

        // Runs on every broadcast, not only on change, and can pass a level of -1 when the extra
        // is absent.
        if (Constants.getApplicationWeatherClockId() == 14) {
            HelperBattery helperBattery = new HelperBattery();

            helperBattery.manageBatteryAlarm(context, level, isCharging);
        }

    }
}
