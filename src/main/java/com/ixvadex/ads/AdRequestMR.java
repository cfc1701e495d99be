package com.ixvadex.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestMR {
	AdRequest adRequest;
	public AdRequestMR(BuilderMR builderMR) {
		// The request is built once, at construction, and getAdRequest returns that same object
		// every time.
		adRequest = builderMR.getBuilder().build();
	}
	 public AdRequest getAdRequest()
	    {
		 return adRequest;
	    }
	public static class BuilderMR{
		/**
		 * One builder per BuilderMR. Every setter changes it, and each build() call wraps a new
		 * request made from its current state.
		 */
		AdRequest.Builder builder=new AdRequest.Builder();
		public AdRequest.Builder getBuilder()
	    {
	        return builder;
	    }
		/**
		 Use this method when u need to specify a test device
		 @param deviceId The device id of the test device
		*/
		@Deprecated
		public BuilderMR addTestDevice(String deviceId)
		{
			builder.addTestDevice(deviceId);
			return this;
		}
		/**
		 Call this method if personalized Ads are not allowed
		 */
		public BuilderMR setPersonalizedAdsAllowedFalse(){
			   Bundle extras = new Bundle();
			   // The extras travel with the request to the AdMob adapter.
			   extras.putString("npa", "1");
			   // The result of build() is discarded here; only the extras added to the shared
			   // builder matter.
			   builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			   return this;
		   }
		/**
		 Builds the AdRequestMR
		*/
		public AdRequestMR build()
		{
			  return new AdRequestMR(this);
		}
	}
}
