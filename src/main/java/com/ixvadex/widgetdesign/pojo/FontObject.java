package com.ixvadex.widgetdesign.pojo;

import android.graphics.Paint;

/**
 * A text of the design and how GenerateFontBitmap draws it. itemType says what value the
 * renderer writes into itemText (see GenerateBitmap.ITEM_TYPE_*); 0 keeps the zip's own text.
 * Sizes are design units; colours are ARGB ints. The Integer keys are optional (null when unset).
 */
public class FontObject extends WidgetObject {
    private int itemType;
    private String itemText;
    /** Asset under fonts/; null draws with the default typeface. */
    private String fontName;
    private int sizeText;
    private Paint.Align align = Paint.Align.CENTER;
    private int colorMain;
    /** Not 0: the text's digits are first drawn as '#' in this colour. */
    private int colorBase;
    private transient String baseText;
    private int sizeGlow;
    /** Step between glow passes; must stay at least 1 while sizeGlow is above 0. */
    private int glowInterval = 1;
    private int glowDirectionX;
    private int glowDirectionY;
    private int colorGlow;
    private Integer colorStroke;
    private Integer sizeStroke;
    private Integer strokeCap;
    private Integer strokeJoin;
    private int additionalTolerance;
    private int changeInnerMarginX;
    private int changeInnerMarginY;
    /** Degrees; -1 draws the text unrotated. */
    private int rotateIn = -1;
    /** Not null or 0: the text runs along a circle of this radius, clockwise unless "CCW". */
    private Integer radius;
    private String direction;
    private Integer maxLevel;
    private Integer minLevel;

    public int getItemType() {
        return itemType;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getFontName() {
        return fontName;
    }

    public int getSizeText() {
        return sizeText;
    }

    public void setSizeText(int sizeText) {
        this.sizeText = sizeText;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public int getColorMain() {
        return colorMain;
    }

    public void setColorMain(int colorMain) {
        this.colorMain = colorMain;
    }

    public int getColorBase() {
        return colorBase;
    }

    public void setColorBase(int colorBase) {
        this.colorBase = colorBase;
    }

    public String getBaseText() {
        return baseText;
    }

    public void setBaseText(String baseText) {
        this.baseText = baseText;
    }

    public int getSizeGlow() {
        return sizeGlow;
    }

    public void setSizeGlow(int sizeGlow) {
        this.sizeGlow = sizeGlow;
    }

    public int getGlowInterval() {
        return glowInterval;
    }

    public int getGlowDirectionX() {
        return glowDirectionX;
    }

    public int getGlowDirectionY() {
        return glowDirectionY;
    }

    public int getColorGlow() {
        return colorGlow;
    }

    public void setColorGlow(int colorGlow) {
        this.colorGlow = colorGlow;
    }

    public Integer getColorStroke() {
        return colorStroke;
    }

    public void setColorStroke(Integer colorStroke) {
        this.colorStroke = colorStroke;
    }

    public Integer getSizeStroke() {
        return sizeStroke;
    }

    public Integer getStrokeCap() {
        return strokeCap;
    }

    public Integer getStrokeJoin() {
        return strokeJoin;
    }

    public int getAdditionalTolerance() {
        return additionalTolerance;
    }

    public int getChangeInnerMarginX() {
        return changeInnerMarginX;
    }

    public int getChangeInnerMarginY() {
        return changeInnerMarginY;
    }

    public int getRotateIn() {
        return rotateIn;
    }

    public Integer getRadius() {
        return radius;
    }

    public String getDirection() {
        return direction;
    }

    public Integer getMaxLevel() {
        return maxLevel;
    }

    public Integer getMinLevel() {
        return minLevel;
    }
}
