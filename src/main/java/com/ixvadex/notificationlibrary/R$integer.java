/*
 * Holds one integer resource's ID; the constant is a lookup key, not the integer.
 */
package com.ixvadex.notificationlibrary;

public final class R$integer {
    public static final int default_notification_id_by_dimen = 2131361798;
}
