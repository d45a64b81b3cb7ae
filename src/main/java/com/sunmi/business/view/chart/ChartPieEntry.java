package com.sunmi.business.view.chart;

import com.github.mikephil.charting.data.PieEntry;

/**
 * A pie slice that keeps the slot index it was built for as its x value.
 */
public class ChartPieEntry extends PieEntry {

    private final float x;

    public ChartPieEntry(float x, float y, String label) {
        super(y, label);
        this.x = x;
    }

    @Override
    public float getX() {
        return x;
    }
}
