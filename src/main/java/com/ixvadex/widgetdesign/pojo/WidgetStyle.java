package com.ixvadex.widgetdesign.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A widget design as read from the widgetstyle.json of a style zip: its size in design units and
 * its layers. Stored whole by Java serialization, so every class under it is Serializable.
 */
public class WidgetStyle implements Serializable {
    private int width;
    private int height;
    /** Multiplies every design size; a key missing from the JSON keeps 1. */
    private float scaleWidgetRatio = 1f;
    /** The "widget<type>" asset folder of a home-widget or notification design, e.g. 42. */
    private int typeWidget;
    private List<LayerObject> listLayerObject = new ArrayList<>();
    /** Set by the loaders, not read from the JSON. */
    private String zipFileName;
    private String zipAssetFolderName;
    private String folderPath;

    public List<LayerObject> getListLayerObject() {
        return listLayerObject;
    }

    public float getScaleWidgetRatio() {
        return scaleWidgetRatio;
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

    public int getTypeWidget() {
        return typeWidget;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public String getZipAssetFolderName() {
        return zipAssetFolderName;
    }

    public void setZipAssetFolderName(String zipAssetFolderName) {
        this.zipAssetFolderName = zipAssetFolderName;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
