/*
 * Shows a 0 to 1 ratio as a whole percentage, and the cast truncates, so 0.456 gives "45%" and
 * 0.999 gives "99%".
 */
package com.sunmi.business.view.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * y轴坐标Formatter
 */
public class YAxisRateLabelFormatter extends ValueFormatter {
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int rate = (int) (value * 100);
        return String.format(Locale.getDefault(), "%d%%", rate);
    }
}
