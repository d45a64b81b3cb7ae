package com.sunmi.business.view.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.renderer.BarChartRenderer;

/**
 * Draws bars with rounded top corners of the given radius; the bottom edge stays square.
 */
public class BarChartRoundEdgeRenderer extends BarChartRenderer {

    private final float radius;
    private final RectF square = new RectF();

    public BarChartRoundEdgeRenderer(BarChart chart, float radius) {
        super(chart, chart.getViewPortHandler());
        this.radius = radius;
    }

    @Override
    protected void drawBar(Canvas c, RectF bar, Paint paint) {
        float r = Math.min(radius, Math.min(bar.width(), bar.height()) / 2f);
        c.drawRoundRect(bar, r, r, paint);
        // Squares the lower corners again.
        square.set(bar.left, bar.bottom - r, bar.right, bar.bottom);
        c.drawRect(square, paint);
    }
}
