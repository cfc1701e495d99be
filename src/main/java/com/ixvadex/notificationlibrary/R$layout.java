/*
 * Holds resource IDs for three layouts that code inflates into views by ID.
 */
package com.ixvadex.notificationlibrary;

public final class R$layout {
    public static final int custom_notification_with_zip = 2131492923;
    public static final int list_view_notification_element = 2131492979;
    public static final int select_notification_activity = 2131493069;
}
