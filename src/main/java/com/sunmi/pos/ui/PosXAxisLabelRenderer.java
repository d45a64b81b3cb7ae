/*
 * Renders the x axis with seven fixed label positions, 0 through 6, whatever range the chart
 * computes, matching the seven-day labels.
 */
package com.sunmi.pos.ui;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;

/**
 * 图表 X 轴标签绘制
 */
public class PosXAxisLabelRenderer extends XAxisRenderer {

    private float[] labels;

    private boolean adjustLabelCountToChartWidth;

    public PosXAxisLabelRenderer(BarLineChartBase chart) {
        super(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT));

        labels = new float[]{0, 1, 2, 3, 4, 5, 6};
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        if (labels == null) {
            super.computeAxisValues(min, max);
            return;
        }

        // The fixed positions replace the library's own computation of entries, and computeSize
        // then measures the labels for those positions.
        mAxis.mEntryCount = labels.length;
        mAxis.mEntries = labels;
        mAxis.setCenterAxisLabels(false);
        computeSize();
    }
}
