package com.ixvadex.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Thin wrapper owning one AdView created per instance. Every method forwards to it.
 */
public class AdViewMR {
	AdView adView;
	public AdViewMR(Context context) {
		
		adView=new AdView(context);
		
	}
	/**
	Returns the AdView
	@return Returns the AdView
	*/
	public AdView getAdView()
    {
        return adView;
    }
	/**
	Set the Ad Unit ID
	@param adUnitId The Ad Unit ID of the banner
	*/
	public void setAdUnitId(String adUnitId)
    {
        adView.setAdUnitId(adUnitId);
    }
	/**
	Start loading the Banner Ad
	@param adRequestMR AdRequestMR class which contains the AdRequest
	*/
	public void loadAd(AdRequestMR adRequestMR)
    {
        // adRequestMR must not be null. Its request was built when the AdRequestMR was
        // constructed.
        adView.loadAd(adRequestMR.getAdRequest());
    }
	/**
	Set an Ad Listener
	@param adListenerMR AdListenerMR interface which will be used as a callback when the ad is loaded
	*/
	public void setAdListener(final AdListenerMR adListenerMR)
    {
		// Only onAdLoaded is forwarded to the caller. Every other AdListener callback keeps its
		// default behaviour.
		adView.setAdListener(new AdListener(){
		@Override
		public void onAdLoaded() {
			adListenerMR.onAdLoaded();
		}
		});
		
    }
	
	/**
	Specifies the size of the ad
	@param adSizeMR AdSizeMR to be displayed to the screen
	*/
	public void setAdSize(AdSizeMR adSizeMR)
    {
        adView.setAdSize(adSizeMR.getAdSize());
    }
	
	/**
	Pauses the AdView. Use for implementing {@link android.app.Activity#onPause}.
	*/
	public void pause()
    {
		adView.pause();
    }
	
	/**
	 Resumes the AdView. Use for implementing {@link android.app.Activity#onResume}.
	*/
	public void resume()
    {
		adView.resume();
	}
	
	/**
	 Destroys the AdView. Use for implementing {@link android.app.Activity#onDestroy}.
	*/
	public void destroy()
    {
		adView.destroy();
	}

}
