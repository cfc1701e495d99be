/*
 * Draws a check box whose background is a set of bitmaps built from widget-style zip assets
 * instead of the usual button image. The constructor reads the unchecked and checked zip names,
 * plus an optional width and height, from XML. It builds a StateListDrawable through
 * getStateListDrawablesForCheckBox and loads the unchecked style into widgetStyle, scaling its
 * size. setText and setIntegerPrimaryGlowColor rebuild the whole background from the zip files,
 * using the stored text and the shared glow color.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.CheckBox;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

public class StyleTextCheckBox extends CheckBox {
    Context context;
    String text;
    String zipAssetPath;
    String zipCheckedAssetPath;
    /**
     * The field is static, so one glow color is shared by every instance, and changing it through
     * any check box affects the backgrounds that all of them build later.
     */
    public static int integerPrimaryGlowColor = 2132143243;
    private WidgetStyle widgetStyle;

    public StyleTextCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleTextCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;

        // In the layout editor preview, attribute reading and bitmap building are skipped, which
        // leaves the view without zip paths or a style.
        if (isInEditMode())
            return;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R$styleable.StyleTextCheckBox);

        if (a != null) {
            zipAssetPath = a.getString(R$styleable.StyleTextCheckBox_zipName);
            zipCheckedAssetPath = a.getString(R$styleable.StyleTextCheckBox_zipNameChecked);
            // -1 is the default when the attribute is absent, so the size branches below run only
            // for positive dimensions.
            float width = a.getDimension(R$styleable.StyleTextCheckBox_width, -1);
            float height = a.getDimension(R$styleable.StyleTextCheckBox_height, -1);

            // Both zip names are needed; if either is missing, no background is set and
            // widgetStyle stays null, and setText relies on this branch having run.
            if(zipAssetPath!=null && zipCheckedAssetPath!=null) {
                context.getAssets();
                StateListDrawable stateListDrawable = getStateListDrawablesForRadioButton(context, zipAssetPath, zipCheckedAssetPath, 25);
                setBackground(stateListDrawable);
                // The unchecked look's style, which the sizes below and setText change.
                widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipAssetPath);

                if (width > 0) {
                    // The style-wide width and every font's width get the same scaled value;
                    // height follows the same pattern below.
                    int scaledvalue = WidgetDesignHelper.getScaledValue(context, (int) width, widgetStyle.getScaleWidgetRatio());
                    widgetStyle.setWidth(scaledvalue);
                    HelperWidgetStyle.changeWidgetStyleFontTextWidth(widgetStyle, scaledvalue);
                }
                if (height > 0) {
                    int scaledvalue = WidgetDesignHelper.getScaledValue(context, (int) height, widgetStyle.getScaleWidgetRatio());
                    widgetStyle.setHeight(scaledvalue);
                    HelperWidgetStyle.changeWidgetStyleFontTextHeight(widgetStyle,scaledvalue);

                }

            }
            // Returns the TypedArray for reuse once all attributes have been read.
            a.recycle();
        }

    }

    public WidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(WidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    /**
     * Updates the shared static glow color but rebuilds only this view's background; other
     * instances keep their bitmaps until they rebuild.
     */
    public void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
        StyleTextCheckBox.integerPrimaryGlowColor = integerPrimaryGlowColor;
        StateListDrawable stateListDrawable = getStateListDrawablesForRadioButton(context, zipAssetPath, zipCheckedAssetPath, 25);
        setBackground(stateListDrawable);
    }

    public int getIntegerPrimaryGlowColor() {

        return integerPrimaryGlowColor;
    }

    /**
     * Passes the current text and the shared glow color to the static builder; glowSize becomes
     * the glow of the pressed, unchecked bitmap, and callers here pass 25.
     */
    public StateListDrawable getStateListDrawablesForRadioButton(Context context, String zipPathUnchecked
            , String zipPathChecked, int glowSize){
        return getStateListDrawablesForCheckBox(context,
                zipPathUnchecked, zipPathChecked,
                glowSize, getIntegerPrimaryGlowColor(), text);

        }

    /**
     * Builds three bitmaps: the checked look from the active zip, and a pressed look and a default
     * look from the deactive zip. When cityName is set, it replaces the text of each deactive font
     * except fonts reading "S".
     */
    public static  StateListDrawable getStateListDrawablesForCheckBox(Context context, String zipPathDeactive
                                    , String zipPathActive, int glowSizeDeactive, int glowColorDeActive, String cityName){

            GenerateBitmap theGenerateBitmap = new GenerateBitmap();

            WidgetStyle theWidgetStyle1 =   GenerateBitmap.getWidgetStyleFromZipByZipName(context,
                    "main",
                    zipPathDeactive);

            WidgetStyle theWidgetStyle2 =   GenerateBitmap.getWidgetStyleFromZipByZipName(context,
                    "main",
                    zipPathActive);

            if (cityName != null) {
                HelperWidgetStyle.changeWidgetStyleFontText(theWidgetStyle1,
                        cityName,
                        "S");
            }

            String packageName = context.getApplicationContext().getPackageName();

            // The package-name test picks one of two schemes: in apps whose package name contains
            // any of the three markers, fonts are recolored by main color; otherwise glow color
            // and glow size vary by state.
            if (packageName.contains("skyblue")
                    || packageName.contains("live.animated") ||
                    packageName.contains("animated3d"))
                HelperWidgetStyle.changeWidgetStyleFontMainColor(
                        theWidgetStyle1,
                        0xff0084d0,
                        0xff08d3ff);

            else
            {
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(theWidgetStyle1, glowColorDeActive);
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(theWidgetStyle2, glowColorDeActive);
                // In the non-marker scheme, the checked look gets the caller's glow color and glow
                // size 17.
                HelperWidgetStyle.changeWidgetStyleFontGlowSize(theWidgetStyle2, 17);
            }

            Bitmap theBitmap2 = theGenerateBitmap.getBitmapByWidgetStyle(context, theWidgetStyle2);


            if (packageName.contains("skyblue")
                    || packageName.contains("live.animated") ||
                    packageName.contains("animated3d"))
                {
                    // In the marker scheme, the deactive style is loaded again from the zip and
                    // its fonts with main color 0xff0084d0 are recolored, which gives the pressed
                    // look.
                    theWidgetStyle1 =   GenerateBitmap.getWidgetStyleFromZipByZipName(context,
                        "main",
                        zipPathDeactive);
                    HelperWidgetStyle.changeWidgetStyleFontMainColor(
                            theWidgetStyle1,
                            0xff0084d0,
                            0xffffba00);
                }

            else
            {
                // In the non-marker scheme, the pressed look keeps the glow color set above and
                // takes glowSizeDeactive, which is 25 from getStateListDrawablesForRadioButton.
                HelperWidgetStyle.changeWidgetStyleFontGlowSize(theWidgetStyle1, glowSizeDeactive);
            }

            Bitmap theBitmap1 = theGenerateBitmap.getBitmapByWidgetStyle(context, theWidgetStyle1);

            if (packageName.contains("skyblue")
                    || packageName.contains("live.animated") ||
                    packageName.contains("animated3d"))
                {
                    theWidgetStyle1 =   GenerateBitmap.getWidgetStyleFromZipByZipName(context,
                        "main",
                        zipPathDeactive);
                    // The old and new colors are equal here, so changeWidgetStyleFontMainColor
                    // returns at once and the default look keeps the zip's colors.
                    HelperWidgetStyle.changeWidgetStyleFontMainColor(
                            theWidgetStyle1,
                            0xff0084d0,
                            0xff0084d0);
                }

            else
            {
                // The same style object is reused with glow size 5 for the default look, so it
                // keeps the text and glow color set earlier.
                HelperWidgetStyle.changeWidgetStyleFontGlowSize(theWidgetStyle1, 5);
            }

            Bitmap theBitmap0 = theGenerateBitmap.getBitmapByWidgetStyle(context, theWidgetStyle1);

            // StateListDrawable uses the first entry whose states match, so the wildcard must stay
            // last. Checked and not pressed shows the checked bitmap, and pressed and unchecked
            // shows the pressed bitmap. Checked while pressed matches neither list and falls
            // through to the default bitmap.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] {-android.R.attr.state_pressed,android.R.attr.state_checked}, new BitmapDrawable(context.getResources(), theBitmap2));
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed, -android.R.attr.state_checked}, new BitmapDrawable(context.getResources(), theBitmap1));
            stateListDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(context.getResources(), theBitmap0));
            return stateListDrawable;
        }

    /**
     * Returns the stored text, not the TextView's own text, so the result is null until
     * setText(String) is called.
     */
    @Override
    public String getText() {
        return text;
    }

    /**
     * This overload takes a String; a call whose argument has static type CharSequence goes to
     * TextView's setText instead and does not rebuild the background.
     */
    public void setText(String text) {
        this.text = text;
        // Passing "" as excludeText leaves fonts with empty text unchanged; the background is then
        // rebuilt from the zip files with the text in the unchecked look.
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text, "");
        StateListDrawable stateListDrawable = getStateListDrawablesForRadioButton(context, zipAssetPath, zipCheckedAssetPath, 25);
        setBackground(stateListDrawable);
    }
}
