package com.ixvadex.widgetdesign.pojo;

import java.io.Serializable;

/**
 * What every drawn item of a layer has: its order, its box inside the widget (top-left and size,
 * in design units) and the weather slot it shows (hourId: 0 now, 25 * d forecast day d,
 * 1000 + i the i-th of the next 24 hours).
 */
public class WidgetObject implements Serializable {
    private int zIndex;
    private int positionX;
    private int positionY;
    private int width;
    private int height;
    private int hourId;

    public int getZIndex() {
        return zIndex;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHourId() {
        return hourId;
    }

    public void setHourId(int hourId) {
        this.hourId = hourId;
    }
}
