/*
 * Receives the wrapped status when MobileAdsMR.initialize sees the SDK finish initializing.
 */
package com.ixvadex.ads;

public interface OnInitializationCompleteListenerMR {
	void onInitializationComplete(InitializationStatusMR initializationStatusMR);
}
