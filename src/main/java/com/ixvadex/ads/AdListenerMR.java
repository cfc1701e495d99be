package com.ixvadex.ads;

/**
 * Callbacks of an ad wrapper. Only onAdLoaded must be implemented; the others do nothing unless
 * overridden.
 */
public abstract class AdListenerMR {
	public abstract void onAdLoaded();

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
