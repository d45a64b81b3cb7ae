/*
 * Formats left-axis values of the trading chart with Utils.formatNumber, using the same false flag
 * that the marker formatter uses for integer values.
 */
package com.sunmi.business.view.chart;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.sunmi.business.util.Utils;

/**
 * y轴坐标Formatter(交易统计)
 */
public class YAxisVolumeLabelFormatter extends ValueFormatter {
    private final Context context;

    public YAxisVolumeLabelFormatter(Context context) {
        this.context = context;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // toString turns the returned CharSequence into the String that getAxisLabel must return.
        return Utils.formatNumber(context, value, false).toString();
    }
}
