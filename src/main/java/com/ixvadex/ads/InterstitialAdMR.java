package com.ixvadex.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Thin wrapper owning one InterstitialAd created per instance. Every method forwards to it.
 */
public class InterstitialAdMR {
	InterstitialAd interstitialAd;
	public InterstitialAdMR(Context context) {
		interstitialAd=new InterstitialAd(context);
	}
	/**
	Set the Ad unit ID
	@param adUnitId The Ad unit id of the banner
	*/
	public void setAdUnitId(String adUnitId)
    {
		interstitialAd.setAdUnitId(adUnitId);
	}
   /**
	Start loading the Interstitial Ad
	@param adMobAdRequest AdRequestMR class which contains the AdRequest
	*/
	public void loadAd(AdRequestMR adMobAdRequest)
    {
		// adMobAdRequest must not be null.
		interstitialAd.loadAd(adMobAdRequest.getAdRequest());
    }
	/**
	Set an Ad Listener
	@param adListenerMR AdListenerMR interface which will be used as a callback when the ad is loaded
	*/
	public void setAdListener(final AdListenerMR adListenerMR)
    {
		// Only onAdLoaded reaches the caller. Other callbacks keep the AdListener defaults.
		interstitialAd.setAdListener(new AdListener(){
    		@Override
    		public void onAdLoaded() {
    			adListenerMR.onAdLoaded();
    		}
    });
	}
/**
Call this method when the Interstitial Ad is being loaded to display it
*/
public void show()
{
	// Pair this with isLoaded or onAdLoaded so the ad is shown only after loading has finished.
	interstitialAd.show();
}
/**
Checks whether the Ad is loaded.
@return Returns whether the Ad is loaded or not
*/
public boolean isLoaded()
{
	return interstitialAd.isLoaded();
}

}
