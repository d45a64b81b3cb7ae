/*
 * Works out six evenly spaced y-axis ticks from the largest data value and returns a top value a
 * little above the highest tick. setMaxValue must be called before rendering, or the library's
 * default tick computation is used.
 */
package com.sunmi.business.view.chart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;

public class YAxisVolumeLabelsRenderer extends YAxisRenderer {
    private float[] labels;

    public YAxisVolumeLabelsRenderer(BarLineChartBase chart) {
        super(
                chart.getViewPortHandler(),
                chart.getAxisLeft(),
                chart.getTransformer(YAxis.AxisDependency.LEFT));
    }

    public float setMaxValue(float value) {
        if (labels == null) {
            // Allocated once and reused; mEntries points to this same array, so a later
            // setMaxValue changes the drawn ticks in place.
            labels = new float[6];
        }
        float max;
        // Values up to 5, including zero and negative values, use ticks 0 to 5 and return 5.1.
        if (value / 5f <= 1f) {
            max = 5.1f;
            for (int i = 0; i < labels.length; i++) {
                labels[i] = i;
            }
        } else {
            float avg = value / 5f;
            // p is the power of ten at or below avg, and the step is rounded up to one significant
            // digit: for a value of 237, avg is 47.4, p is 10, and the step becomes 50.
            int p = (int) Math.pow(10D, (int) Math.log10(avg));
            avg = (float) (Math.ceil(avg / p) * p);
            // The extra 0.1 keeps the top tick inside the range, so 237 gives ticks 0 to 250 and
            // returns 250.1.
            max = avg * 5 + 0.1f;
            for (int i = 0; i < labels.length; i++) {
                labels[i] = avg * i;
            }
        }
        return max;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        if (labels == null) {
            super.computeAxisValues(min, max);
            return;
        }
        final int labelCount = labels.length;

        mAxis.mEntryCount = labelCount;
        mAxis.mEntries = labels;

        mAxis.setCenterAxisLabels(false);
    }
}
