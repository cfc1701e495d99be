package com.ixvadex.notificationlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvadex.weather.neon.R;

/**
 * The chosen notification style (background, asset widget41/widget_<id>.zip) and small-icon style
 * (n_icon/widget_<id>.zip), kept in the same preferences file as the edited style copies.
 */
public class ConstantsNotificationLibrary
{
    private static SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences("notification_library_shared_pref_name", Context.MODE_PRIVATE);
    }

    /**
     * Until a style is picked, the default_notification_id_by_dimen resource is returned.
     */
    public static int getSelectedNotificationId(Context context)
    {
        return getSharedPreferences(context).getInt("selected_notification_id",
                context.getResources().getInteger(R.integer.default_notification_id_by_dimen));
    }

    public static void setSelectedNotificationId(Context context, int selectedNotificationId)
    {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt("selected_notification_id", selectedNotificationId);
        editor.apply();
    }

    /**
     * Nothing stores another icon style yet, so this is the default_notification_icon_id resource
     * (the text of a number).
     */
    public static int getSelectedNotificationIconId(Context context)
    {
        return getSharedPreferences(context).getInt("selected_notification_icon_id",
                Integer.parseInt(context.getString(R.string.default_notification_icon_id)));
    }
}
