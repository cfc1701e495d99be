package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each created once, e.g. getFont(context, "fonts/ARIAL.TTF").
 * A missing asset throws, as Typeface.createFromAsset does.
 */
public class TypefaceFactory {
    private static final TypefaceFactory instance = new TypefaceFactory();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static TypefaceFactory getInstance() {
        return instance;
    }

    public synchronized Typeface getFont(Context context, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
