/*
 * X-axis renderer that replaces the library's computed tick positions with one of three fixed
 * arrays from Utils, chosen by period. Until setPeriod is called it falls back to the default
 * computation.
 */
package com.sunmi.business.view.chart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.sunmi.business.util.Utils;

public class XAxisLabelRenderer extends XAxisRenderer {
    private float[] labels;
    private boolean adjustLabelCountToChartWidth;

    public XAxisLabelRenderer(BarLineChartBase chart) {
        super(
                chart.getViewPortHandler(),
                chart.getXAxis(),
                chart.getTransformer(YAxis.AxisDependency.LEFT));
    }

    /**
     * Period 3 selects the 30-day ticks, period 2 the 7-day ticks, and any other period the hourly
     * ticks.
     */
    public void setPeriod(int timePeriod) {
        if (timePeriod == 3) {
            labels = Utils.CHART_X_LABEL_30DAYS;
        } else if (timePeriod == 2) {
            labels = Utils.CHART_X_LABEL_7DAYS;
        } else {
            labels = Utils.CHART_X_LABEL_DAY;
        }
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        if (labels == null) {
            super.computeAxisValues(min, max);
            return;
        }

        final int labelCount = labels.length;

        // The entry count must match the array length, so that the axis draws exactly these
        // positions.
        mAxis.mEntryCount = labelCount;
        mAxis.mEntries = labels;

        // Centering is turned off so each label sits on its own tick rather than between ticks.
        mAxis.setCenterAxisLabels(false);

        // The label size is recomputed for the new entries, because the super method that normally
        // does this is skipped.
        computeSize();
    }
}
