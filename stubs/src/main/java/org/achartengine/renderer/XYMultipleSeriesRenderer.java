// Stand-in for AChartEngine (org.achartengine, a customised fork no registry serves): the chart's Y range, margins
// and series renderers. This stand-in draws no axes, grid, labels or legend and does not pan; the switches for
// them take no effect.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    public final List<XYSeriesRenderer> renderers = new ArrayList<>();
    public int marginsColor;
    public double yAxisMax = Double.NaN;
    public double yAxisMin = Double.NaN;
    public int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setXLabels(int count) {
    }

    public void setXLabelsTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setShowGrid(boolean show) {
    }

    public void setShowAxes(boolean show) {
    }

    public void setShowLabels(boolean showX, boolean showY) {
    }

    public void setShowCustomTextGridX(boolean show) {
    }

    public void setShowTickMarks(boolean show) {
    }

    public void setShowLegend(boolean show) {
    }

    /** top, left, bottom, right in px */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }
}
