package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;

/**
 * Design units of the widget styles are dp: a value is scaled by the screen density, and by the
 * style's own ratio where one is given. 1 never scales to 0 on a real screen (density 0.75 and
 * up), which the glow and stroke loops of GenerateFontBitmap rely on.
 */
public class WidgetDesignHelper {

    public static int getScaledValue(Context context, int value) {
        return getScaledValue(context, value, 1f);
    }

    public static int getScaledValue(Context context, int value, float ratio) {
        return Math.round(value * context.getResources().getDisplayMetrics().density * ratio);
    }
}
