package com.ixvadex.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class MobileAdsMR {
	/**
	Initializes the Mobile Ads SDK
	@param listener called once the SDK is initialized, with the wrapped status
	*/
	public static void initialize(Context context, final OnInitializationCompleteListenerMR listener) {
		MobileAds.initialize(context, initializationStatus -> listener.onInitializationComplete(new InitializationStatusMR(initializationStatus)));
	}
}
