/*
 * Turns x values into axis labels: values of 100 or more are day offsets from startTime shown as
 * MM-dd, and smaller values are hours shown as HH:00.
 */
package com.sunmi.business.view.chart;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

import sunmi.common.utils.DateTimeUtils;

/**
 * x轴坐标Formatter
 */
public class XAxisLabelFormatter extends ValueFormatter {
    private final Context context;
    private long startTime;

    public XAxisLabelFormatter(Context context) {
        this.context = context;
    }

    /**
     * Start time in milliseconds; day labels depend on it, so set it before the chart draws.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        long time;
        // Two offset bases are accepted, so 10002 and 102 both mean startTime plus 2 days.
        if (value >= 10000) {
            time = startTime + ((int) (value - 10000)) * 86400000L;
        } else if (value >= 100) {
            time = startTime + ((int) (value - 100)) * 86400000L;
        } else {
            time = startTime + ((int) value) * 3600000L;
        }
        if (value >= 100) {
            return DateTimeUtils.format("MM-dd", time);
        }
        // The hour comes straight from the value with no decimals, so 9 gives "09:00".
        return String.format(Locale.getDefault(), "%02.0f:00", value);
    }
}
