/*
 * Left-axis renderer for rate charts that always draws the same six ticks, whatever the data
 * range.
 */
package com.sunmi.business.view.chart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;

public class YAxisRateLabelRenderer extends YAxisRenderer {
    /**
     * Ticks from 0 to 1 in steps of 0.2; with a percentage formatter they read 0% to 100%.
     */
    private final float[] labels = new float[]{0.00f, 0.200f, 0.400f, 0.600f, 0.800f, 1.000f};

    public YAxisRateLabelRenderer(BarLineChartBase chart) {
        super(
                chart.getViewPortHandler(),
                chart.getAxisLeft(),
                chart.getTransformer(YAxis.AxisDependency.LEFT));
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        if (labels == null) {
            super.computeAxisValues(min, max);
            return;
        }
        final int labelCount = labels.length;
        // Replacing the entries means the axis ignores min and max for tick placement.
        mAxis.mEntryCount = labelCount;
        mAxis.mEntries = labels;

        mAxis.setCenterAxisLabels(false);
    }

}
