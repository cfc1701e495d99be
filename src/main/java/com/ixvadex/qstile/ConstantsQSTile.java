/*
 * Persists, in one private preferences file, the icon ids chosen for two quick settings tiles.
 * Each tile has its own key, and a read falls back to an integer resource default when nothing has
 * been saved.
 */
package com.ixvadex.qstile;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvadex.weather.neon.R;

public class ConstantsQSTile
{
    public static int getSelectedQSTileIconId_1(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("qstile_shared_pref_name", Context.MODE_PRIVATE);
        // Until setSelectedQSTileIconId_1 has stored a value, this returns the
        // default_qstile_icon_id_1 resource.
        return prefs.getInt("selected_qstile_icon_id", context.getResources().getInteger(R.integer.default_qstile_icon_id_1));
    }

    public static void setSelectedQSTileIconId_1(Context context,int selectedNotificationIconId)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("qstile_shared_pref_name", Context.MODE_PRIVATE).edit();
        editor.putInt("selected_qstile_icon_id", selectedNotificationIconId);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following get in the same process sees the new id.
        editor.apply();
    }


    public static int getSelectedQSTileIconId_2(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("qstile_shared_pref_name", Context.MODE_PRIVATE);
        // The second tile uses its own key and default, so the two tiles' choices never overwrite
        // each other.
        return prefs.getInt("selected_qstile_icon_id_2", context.getResources().getInteger(R.integer.default_qstile_icon_id_2));
    }

    public static void setSelectedQSTileIconId_2(Context context,int selectedNotificationIconId)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("qstile_shared_pref_name", Context.MODE_PRIVATE).edit();
        editor.putInt("selected_qstile_icon_id_2", selectedNotificationIconId);
        editor.apply();
    }

}
