// Stand-in for AChartEngine (org.achartengine, a customised fork no registry serves): how one series is drawn,
// with the fork's glowing value labels (setmChartValues*) and the unit written after each value (setLabelOffset).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import org.achartengine.chart.PointStyle;

import java.text.NumberFormat;

public class XYSeriesRenderer {
    public float lineWidth = 1;
    public int color = Color.BLUE;
    public int chartValuesColor = Color.WHITE;
    public String labelSuffix = "";
    public int chartValuesGlowColor = Color.TRANSPARENT;
    public float chartValuesGlowSize;
    public float chartValuesGlowInterval = 1;
    public Typeface chartValuesTypeface;
    public PointStyle pointStyle;
    public float pointStrokeWidth = 1;
    public boolean displayChartValues;
    public NumberFormat chartValuesFormat;
    public float chartValuesTextSize = 10;
    public float chartValuesSpacing;
    public int displayChartValuesDistance;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setmChartValuesColor(int color) {
        chartValuesColor = color;
    }

    /** Text written after each value label, e.g. a degree sign. */
    public void setLabelOffset(String suffix) {
        labelSuffix = suffix;
    }

    /** Every point of these charts lies inside the axis range, so the bounding points are always drawn. */
    public void setDisplayBoundingPoints(boolean display) {
    }

    public void setmChartValuesGlowColor(int color) {
        chartValuesGlowColor = color;
    }

    public void setmChartValuesGlowSize(float size) {
        chartValuesGlowSize = size;
    }

    public void setmChartValuesGlowInterval(float interval) {
        chartValuesGlowInterval = interval;
    }

    public void setmChartValuesTypeface(Typeface typeface) {
        chartValuesTypeface = typeface;
    }

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public void setChartValuesFormat(NumberFormat format) {
        chartValuesFormat = format;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    /** Distance of a value label above its point. */
    public void setChartValuesSpacing(float spacing) {
        chartValuesSpacing = spacing;
    }

    /** A value label closer than this (px, horizontally) to the last one drawn is skipped. */
    public void setDisplayChartValuesDistance(int distance) {
        displayChartValuesDistance = distance;
    }
}
