package com.ixvadex.geocoderlibrary;

/**
 * View ids of the library; they are the app's ids of the same names.
 */
public final class R$id {
    public static final int imageViewLogo = com.ixvadex.weather.neon.R.id.imageViewLogo;
    public static final int text1 = com.ixvadex.weather.neon.R.id.text1;
    public static final int text2 = com.ixvadex.weather.neon.R.id.text2;
}
