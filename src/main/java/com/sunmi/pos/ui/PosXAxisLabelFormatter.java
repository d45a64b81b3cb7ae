/*
 * Turns an x value into an MM-dd date label counted from seven days before the formatter was
 * built. So 0 is that day and 6 is six days later.
 */
package com.sunmi.pos.ui;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Calendar;

import sunmi.common.utils.DateTimeUtils;

/**
 * 图表 X 轴数据转换器
 */
public class PosXAxisLabelFormatter extends ValueFormatter {

    private Context context;
    private Calendar calendar;

    public PosXAxisLabelFormatter(Context context) {
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        this.context = context;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // The calendar is cloned so the base day stays fixed across calls, and the cast drops any
        // fraction of the value.
        Calendar ca = (Calendar) calendar.clone();
        ca.add(Calendar.DAY_OF_MONTH, (int) value);
        return DateTimeUtils.format("MM-dd", ca.getTimeInMillis());
    }
}
