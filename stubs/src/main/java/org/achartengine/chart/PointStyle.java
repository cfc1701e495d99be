// Stand-in for AChartEngine (org.achartengine, a customised fork no registry serves): the point shapes of a series.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
