/*
 * Labels the x axis of a visit-count distribution with whole counts, and folds every count above a
 * period-dependent cap into one "above" label.
 */
package com.sunmi.business.view.chart;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.sunmi.business.R;

/**
 * x轴坐标Formatter(消费次数分布)
 */
public class XAxisFrequencyDistributionFormatter extends ValueFormatter {
    private final Context context;
    private int max;

    public XAxisFrequencyDistributionFormatter(Context context) {
        this.context = context;
    }

    /**
     * Period 1 caps at 4 and every other period at 10; before this is called max is 0, so every
     * positive value gets the "above" label.
     */
    public void setPeriod(int timePeriod) {
        if (timePeriod == 1) {
            max = 4;
        } else {
            max = 10;
        }
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // With max 4, a value of 4 shows "4" and a value of 5 shows the resource text filled with
        // 4.
        if (value > max) {
            return context.getString(R.string.business_unit_frequency_count_above_abbr, max);
        }
        return String.valueOf((int) value);
    }
}
