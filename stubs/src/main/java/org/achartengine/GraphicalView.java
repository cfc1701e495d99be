// Stand-in for AChartEngine (org.achartengine, a customised fork no registry serves): the line chart view.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws each series inside the margins on the margins colour: its line, a circle at each point and,
 * when asked, each value as text above its point. X spans the width from the first to the last x;
 * Y spans the height from the renderer's Y minimum (bottom) to its maximum (top), the data's own
 * range where none is set.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    /**
     * Unlike AChartEngine's view, this view overrides no touch handling, so it neither pans nor
     * zooms.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(renderer.marginsColor);
        int[] margins = renderer.margins;
        float left = margins[1];
        float top = margins[0];
        float right = getWidth() - margins[3];
        float bottom = getHeight() - margins[2];
        // Each series is scaled on its own, from its first to its last x and, where no Y bound is
        // set, over its own y span. AChartEngine instead fits all series of a scale to one shared
        // range, taken from the minimum and maximum of their values.
        for (int s = 0; s < dataset.getSeries().size() && s < renderer.renderers.size(); s++) {
            XYSeries series = dataset.getSeries().get(s);
            int count = series.getItemCount();
            if (count == 0) {
                continue;
            }
            double minX = series.getX(0);
            double maxX = series.getX(count - 1);
            double minY = Double.isNaN(renderer.yAxisMin) ? minY(series) : renderer.yAxisMin;
            double maxY = Double.isNaN(renderer.yAxisMax) ? maxY(series) : renderer.yAxisMax;
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                xs[i] = maxX == minX ? (left + right) / 2
                        : (float) (left + (series.getX(i) - minX) * (right - left) / (maxX - minX));
                ys[i] = maxY == minY ? (top + bottom) / 2
                        : (float) (bottom - (series.getY(i) - minY) * (bottom - top) / (maxY - minY));
            }
            drawSeries(canvas, series, renderer.renderers.get(s), xs, ys);
        }
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer, float[] xs, float[] ys) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(seriesRenderer.color);
        paint.setStrokeWidth(seriesRenderer.lineWidth);
        for (int i = 1; i < xs.length; i++) {
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
        }
        if (seriesRenderer.pointStyle != null) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < xs.length; i++) {
                canvas.drawCircle(xs[i], ys[i], seriesRenderer.pointStrokeWidth, paint);
            }
        }
        if (!seriesRenderer.displayChartValues) {
            return;
        }
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(seriesRenderer.chartValuesTextSize);
        textPaint.setTypeface(seriesRenderer.chartValuesTypeface);
        textPaint.setColor(seriesRenderer.chartValuesColor);
        float lastLabelX = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < xs.length; i++) {
            if (xs[i] - lastLabelX < seriesRenderer.displayChartValuesDistance) {
                continue;
            }
            lastLabelX = xs[i];
            double value = series.getY(i);
            String text = (seriesRenderer.chartValuesFormat == null ? String.valueOf(value)
                    : seriesRenderer.chartValuesFormat.format(value)) + seriesRenderer.labelSuffix;
            float y = ys[i] - seriesRenderer.chartValuesSpacing;
            // The glow: the text drawn under shadows growing by the interval up to the glow size.
            if (seriesRenderer.chartValuesGlowColor != 0 && seriesRenderer.chartValuesGlowInterval > 0) {
                for (float r = seriesRenderer.chartValuesGlowInterval; r <= seriesRenderer.chartValuesGlowSize;
                        r += seriesRenderer.chartValuesGlowInterval) {
                    textPaint.setShadowLayer(r, 0, 0, seriesRenderer.chartValuesGlowColor);
                    canvas.drawText(text, xs[i], y, textPaint);
                }
                textPaint.setShadowLayer(0, 0, 0, 0);
            }
            canvas.drawText(text, xs[i], y, textPaint);
        }
    }

    private static double minY(XYSeries series) {
        double min = Double.MAX_VALUE;
        for (int i = 0; i < series.getItemCount(); i++) {
            min = Math.min(min, series.getY(i));
        }
        return min;
    }

    private static double maxY(XYSeries series) {
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < series.getItemCount(); i++) {
            max = Math.max(max, series.getY(i));
        }
        return max;
    }
}
