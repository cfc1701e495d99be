/*
 * Holds what is used to refresh one widget: its style, the RemoteViews being filled and the layout
 * resource id, each with a getter and setter.
 */
package com.ixvadex.weather.clock.library;

import android.widget.RemoteViews;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

public class RefreshWidgetInformationPojo {
    WidgetStyle widgetStyle;
    RemoteViews remoteView;
    /**
     * Stays 0 until setResourceIdLayout is called.
     */
    int resourceIdLayout;
    public WidgetStyle getWidgetStyle() {
        return widgetStyle;
    }
    public void setWidgetStyle(WidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }
    public RemoteViews getRemoteView() {
        return remoteView;
    }
    public void setRemoteView(RemoteViews remoteView) {
        this.remoteView = remoteView;
    }
    public int getResourceIdLayout() {
        return resourceIdLayout;
    }
    public void setResourceIdLayout(int resourceIdLayout) {
        this.resourceIdLayout = resourceIdLayout;
    }
    public void setAppWidgetId(int globalWidgetId) {

    }


}
