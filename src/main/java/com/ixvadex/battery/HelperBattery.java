package com.ixvadex.battery;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;

/**
 * The battery build's (application id 14) charge alarm: while it is on, reaching its level while
 * charging rings the alarm sound once; it rings again only after charging stopped or the level
 * fell below. Its settings live in its own preferences file.
 */
public class HelperBattery {
    private static final String SHARED_PREFS_NAME = "battery_shared_pref_name";
    private static final String KEY_ALARM_ENABLED = "battery_alarm_enabled";
    private static final String KEY_ALARM_LEVEL = "battery_alarm_level";
    private static final String KEY_ALARM_ALERTED = "battery_alarm_alerted";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The battery receiver must stay while the screen is off only for this alarm.
     */
    public static boolean isBatteryAppListeningForBatteryChange(Context context) {
        return Constants.getApplicationWeatherClockId() == 14
                && getSharedPreferences(context).getBoolean(KEY_ALARM_ENABLED, false);
    }

    public void manageBatteryAlarm(Context context, int level, boolean isCharging) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (!sharedPreferences.getBoolean(KEY_ALARM_ENABLED, false)) {
            return;
        }
        boolean isReached = isCharging && level >= sharedPreferences.getInt(KEY_ALARM_LEVEL, 100);
        boolean isAlerted = sharedPreferences.getBoolean(KEY_ALARM_ALERTED, false);
        if (isReached == isAlerted) {
            return;
        }
        sharedPreferences.edit().putBoolean(KEY_ALARM_ALERTED, isReached).apply();
        if (isReached) {
            Log.d(Constants.LOG_TAG, "HelperBattery manageBatteryAlarm level reached=" + level);
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
