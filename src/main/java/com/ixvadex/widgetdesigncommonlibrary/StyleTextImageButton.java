/*
 * Turns the attributes into a pressable image: the constructor stores zipName, text and sizes,
 * then refresh() builds a StateListDrawable with one bitmap per state. Each bitmap comes from a
 * fresh design loaded through StyleTextImageView.getWidgetStyle, retouched for glow size and
 * colours, then drawn by GenerateBitmap. The colour fields are static and shared by every button,
 * but a setter redraws only the button it is called on; other buttons take up the new colours only
 * when they next rebuild.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageButton;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * An ImageButton whose image is a text drawn by a widget-style zip from assets/main (attributes
 * as StyleTextImageView), glowing more while pressed. The colours are shared by all buttons and
 * read when a button builds its image: the zip's main colour 0xFF0084D0 becomes
 * integerPrimaryMainColor (integerPrimarySecondaryColor while pressed) and its stroke colour
 * 0xFF000001 integerPrimaryStrokeColor. 2132143243 keeps the zip's colour.
 */
public class StyleTextImageButton extends ImageButton {
    /**
     * Changing these also changes the images any later-built button gets; the stroke colour has no
     * setter in this class, so it is assigned directly and takes effect at the next refresh.
     */
    public static int integerPrimaryGlowColor = 2132143243;
    public static int integerPrimaryMainColor = 2132143243;
    public static int integerPrimarySecondaryColor = 2132143243;
    public static int integerPrimaryStrokeColor = 2132143243;
    private String zipName;
    private String text;
    private int[] sizes;

    public StyleTextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In a layout editor preview the button returns before reading attributes or loading any
        // zip, so it shows no image.
        if (isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.StyleTextImageView);
        zipName = a.getString(R$styleable.StyleTextImageView_zipName);
        text = a.getString(R$styleable.StyleTextImageView_text);
        sizes = StyleTextImageView.readSizes(context, a);
        // The TypedArray is recycled only after readSizes has read the three dimensions from it.
        a.recycle();
        refresh();
    }

    public void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
        StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryGlowColor;
        refresh();
    }

    public void setIntegerPrimaryMainAndSecondaryColor(int integerPrimaryMainColor, int integerPrimarySecondaryColor) {
        StyleTextImageButton.integerPrimaryMainColor = integerPrimaryMainColor;
        StyleTextImageButton.integerPrimarySecondaryColor = integerPrimarySecondaryColor;
        refresh();
    }

    private void refresh() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, and WILD_CARD matches every
        // state, so the pressed entry must be added first or it would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                getStateDrawable(25, integerPrimarySecondaryColor));
        stateListDrawable.addState(StateSet.WILD_CARD, getStateDrawable(5, integerPrimaryMainColor));
        setImageDrawable(stateListDrawable);
    }

    /**
     * The design is reloaded from the zip for each call, so both states start from the zip's own
     * values. Each colour is replaced only when its field differs from the keep-the-zip value.
     */
    private BitmapDrawable getStateDrawable(int glowSize, int mainColor) {
        WidgetStyle widgetStyle = StyleTextImageView.getWidgetStyle(getContext(), zipName, text, sizes);
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, glowSize);
        if (integerPrimaryGlowColor != 2132143243) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
        }
        if (mainColor != 2132143243) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, 0xFF0084D0, mainColor);
        }
        if (integerPrimaryStrokeColor != 2132143243) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, 0xFF000001, integerPrimaryStrokeColor);
        }
        return new BitmapDrawable(getResources(), new GenerateBitmap().getBitmapByWidgetStyle(getContext(), widgetStyle));
    }
}
