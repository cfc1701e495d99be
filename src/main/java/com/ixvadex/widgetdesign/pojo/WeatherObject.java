package com.ixvadex.widgetdesign.pojo;

/**
 * The condition icon of its slot. When colorNew is not 0, the icon's colorOld is drawn as
 * colorNew.
 */
public class WeatherObject extends WidgetObject {
    private int colorOld;
    private int colorNew;

    public int getColorOld() {
        return colorOld;
    }

    public void setColorOld(int colorOld) {
        this.colorOld = colorOld;
    }

    public int getColorNew() {
        return colorNew;
    }

    public void setColorNew(int colorNew) {
        this.colorNew = colorNew;
    }
}
