// Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK: only its class is used, as a key for extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
