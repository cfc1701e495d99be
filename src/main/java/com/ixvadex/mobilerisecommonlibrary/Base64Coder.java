package com.ixvadex.mobilerisecommonlibrary;

import android.util.Base64;

/**
 * Standard Base64 with padding and no line breaks, for text kept in SharedPreferences.
 */
public class Base64Coder {

    public static char[] encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.NO_WRAP);
    }
}
