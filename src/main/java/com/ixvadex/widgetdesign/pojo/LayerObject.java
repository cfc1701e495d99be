package com.ixvadex.widgetdesign.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * One layer of a design. Layers are drawn by ascending zIndex, and inside a layer the images,
 * texts and weather icons together by their own zIndex. A list missing from the JSON is null.
 */
public class LayerObject implements Serializable {
    private int zIndex;
    private List<ImageObject> listImageObject;
    private List<FontObject> listFontObject;
    private List<WeatherObject> listWeatherObject;
    /** Kinds the renderer does not draw; the plain designs leave them out. */
    private List<WidgetObject> listAnalogClockObject;
    private List<WidgetObject> listBatteryObject;
    private List<WidgetObject> listFontImageObject;

    public int getZIndex() {
        return zIndex;
    }

    public List<ImageObject> getListImageObject() {
        return listImageObject;
    }

    public List<FontObject> getListFontObject() {
        return listFontObject;
    }

    public List<WeatherObject> getListWeatherObject() {
        return listWeatherObject;
    }

    public List<WidgetObject> getListAnalogClockObject() {
        return listAnalogClockObject;
    }

    public List<WidgetObject> getListBatteryObject() {
        return listBatteryObject;
    }

    public List<WidgetObject> getListFontImageObject() {
        return listFontImageObject;
    }
}
