// Stands in for MPAndroidChart (com.github.mikephil.charting): the data of a BarChart and its bar width.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        super(dataSet);
    }

    /** Bar width in x units (1 = touching neighbours one x apart). */
    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
