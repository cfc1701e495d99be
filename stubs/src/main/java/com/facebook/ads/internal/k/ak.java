// Stand-in for the Facebook Audience Network SDK (not served by any registry here): just what AdChoicesView$1 reaches.
package com.facebook.ads.internal.k;

public class ak {
}
