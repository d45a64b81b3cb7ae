package com.sunmi.business.view.chart;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A chart point that also remembers the time it stands for, so markers can show it. Being a
 * BarEntry, it serves both the line and the bar charts.
 */
public class ChartEntry extends BarEntry {

    private final long time;

    public ChartEntry(float x, float y, long time) {
        super(x, y);
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
