package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * An ImageView showing a text drawn by a widget-style zip from assets/main: attributes zipName,
 * text, textSize, width and height (the sizes become the design's text size and box).
 */
public class StyleTextImageView extends ImageView {
    /** 2132143243 keeps the zip's glow colour. */
    private int integerPrimaryGlowColor = 2132143243;
    private String zipName;
    private String text;
    private int[] sizes;

    public StyleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.StyleTextImageView);
        zipName = a.getString(R$styleable.StyleTextImageView_zipName);
        text = a.getString(R$styleable.StyleTextImageView_text);
        sizes = readSizes(context, a);
        a.recycle();
        refresh();
    }

    public void setText(String text) {
        this.text = text;
        refresh();
    }

    public void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
        this.integerPrimaryGlowColor = integerPrimaryGlowColor;
        refresh();
    }

    private void refresh() {
        WidgetStyle widgetStyle = getWidgetStyle(getContext(), zipName, text, sizes);
        if (integerPrimaryGlowColor != 2132143243) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
        }
        setImageBitmap(new GenerateBitmap().getBitmapByWidgetStyle(getContext(), widgetStyle));
    }

    /**
     * The attributes textSize, width and height in design units (dp), 0 when not given.
     */
    static int[] readSizes(Context context, TypedArray a) {
        float density = context.getResources().getDisplayMetrics().density;
        int[] sizes = {
                Math.round(a.getDimension(R$styleable.StyleTextImageView_textSize, 0) / density),
                Math.round(a.getDimension(R$styleable.StyleTextImageView_width, 0) / density),
                Math.round(a.getDimension(R$styleable.StyleTextImageView_height, 0) / density)};
        return sizes;
    }

    /**
     * The design main/zipName with a non-null text in every text object and the given sizes
     * (textSize, width, height; 0 keeps the zip's).
     */
    static WidgetStyle getWidgetStyle(Context context, String zipName, String text, int[] sizes) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipName);
        if (text != null) {
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
        }
        if (sizes[0] > 0) {
            HelperWidgetStyle.changeWidgetStyleFontTextSize(widgetStyle, sizes[0]);
        }
        if (sizes[1] > 0) {
            widgetStyle.setWidth(sizes[1]);
            HelperWidgetStyle.changeWidgetStyleFontTextWidth(widgetStyle, sizes[1]);
        }
        if (sizes[2] > 0) {
            widgetStyle.setHeight(sizes[2]);
            HelperWidgetStyle.changeWidgetStyleFontTextHeight(widgetStyle, sizes[2]);
        }
        return widgetStyle;
    }
}
