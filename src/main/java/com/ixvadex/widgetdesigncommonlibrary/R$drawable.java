/*
 * Holds the integer resource id of one drawable, for use from code.
 */
package com.ixvadex.widgetdesigncommonlibrary;

public final class R$drawable {
    public static final int picture_for_reset_remoteviews = 2131231400;
}
