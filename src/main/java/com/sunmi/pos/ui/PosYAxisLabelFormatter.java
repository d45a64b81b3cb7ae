/*
 * Formats y values as whole numbers in the default locale, followed by the unit string. For
 * example, 12.6 with the unit % gives 13%.
 */
package com.sunmi.pos.ui;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * 图表 Y 轴数据转换器
 */
public class PosYAxisLabelFormatter extends ValueFormatter {

    private String unit;

    public PosYAxisLabelFormatter() {
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return String.format(Locale.getDefault(), "%.0f", value) + unit;
    }
}
