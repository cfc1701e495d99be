// Stand-in for the Facebook Audience Network SDK (not served by any registry here): just what AdChoicesView$1 reaches.
package com.facebook.ads.internal.k;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class h {
    /** Opens the link in the browser. */
    public static void a(ak ak, Context context, Uri uri, String clientToken) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
