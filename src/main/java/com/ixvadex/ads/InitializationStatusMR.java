/*
 * Keeps the SDK's initialization status so that listeners in this package receive it in a wrapper.
 */
package com.ixvadex.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class InitializationStatusMR {
	InitializationStatus initializationStatus;
	public InitializationStatusMR(InitializationStatus initializationStatus) {
		this.initializationStatus=initializationStatus;
	}
}
