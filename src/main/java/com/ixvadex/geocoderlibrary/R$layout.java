package com.ixvadex.geocoderlibrary;

/**
 * Layouts of the library; they are the app's resources of the same names.
 */
public final class R$layout {
    public static final int list_item_autocomplete = com.ixvadex.weather.neon.R.layout.list_item_autocomplete;
}
