package com.ixvadex.ads;

import com.google.android.gms.ads.AdSize;

public class AdSizeMR {
	AdSize adSize;
	/**
	 * Shared constants. getAdSize hands out the wrapped AdSize itself, not a copy.
	 */
	public static final AdSizeMR MEDIUM_RECTANGLE = new AdSizeMR(AdSize.MEDIUM_RECTANGLE);
	public static final AdSizeMR SMART_BANNER = new AdSizeMR(AdSize.SMART_BANNER);
	
	
	public AdSizeMR(AdSize adSize) {
		
		this.adSize=adSize;
	}
	
	/**
	Returns the Ad Size
	@return Returns the Ad Size
	*/
	public AdSize getAdSize()
    {
        return adSize;
    }

}
