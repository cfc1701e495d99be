// Stand-in for the Facebook Audience Network SDK (not served by any registry here): just what AdChoicesView$1 reaches.
package com.facebook.ads;

/** A native ad; with no network none is ever filled, so it carries no choices link. */
public class NativeAd {
    public String getAdChoicesLinkUrl() {
        return null;
    }

    String g() {
        return null;
    }
}
