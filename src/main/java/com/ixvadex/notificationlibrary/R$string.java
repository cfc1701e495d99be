/*
 * Holds IDs for four string resources; code reads the text through a lookup such as getString.
 */
package com.ixvadex.notificationlibrary;

public final class R$string {
    public static final int app_name = 2131820596;
    public static final int default_notification_icon_id = 2131820664;
    public static final int loading = 2131820750;
    public static final int notification_click_launch_activity = 2131820843;
}
