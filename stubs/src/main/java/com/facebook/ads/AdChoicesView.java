// Stand-in for the Facebook Audience Network SDK (not served by any registry here): just what AdChoicesView$1 reaches.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** The "AdChoices" badge of a native ad: a press first expands it, a second press opens the ad's choices page. */
public class AdChoicesView extends RelativeLayout {
    final Context a;
    final NativeAd b;
    boolean d;

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
        a = context;
        b = nativeAd;
        setOnTouchListener(new AdChoicesView$1(this, nativeAd));
    }

    void a() {
        d = true;
    }
}
