package com.ixvadex.widgetdesign.pojo;

/**
 * An image entry of the style zip, drawn into its box (its own size when the box is 0 x 0).
 */
public class ImageObject extends WidgetObject {
    private String fileName;
    /** 0 (clear) to 255 (solid). */
    private int opacity = 255;

    public String getFileName() {
        return fileName;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
