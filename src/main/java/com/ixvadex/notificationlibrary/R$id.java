/*
 * Holds integer resource IDs that name views, among them an edit button, several image views, a
 * list view and a radio button; code passes them to lookups that find a view by ID.
 */
package com.ixvadex.notificationlibrary;

public final class R$id {
    public static final int buttonEditNotification = 2131296398;
    public static final int imageViewListNotificationPreview = 2131296629;
    public static final int imageViewNotificationSelected = 2131296697;
    public static final int imageViewZipNotificationBackground = 2131296717;
    public static final int listViewNotificationsList = 2131296897;
    public static final int styleTextRadioButtonSelectNotification = 2131297190;
}
