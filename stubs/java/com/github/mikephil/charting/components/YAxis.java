// Stands in for MPAndroidChart (com.github.mikephil.charting): a y axis (left or right) with labels inside or outside the content.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency mDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public YAxis(AxisDependency dependency) {
        mDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mDependency;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    /**
     * Leaves 10% of the range free above and below unless the caller set that end; the free space
     * below never reaches under zero for data that is not negative.
     */
    @Override
    public void calculate(float dataMin, float dataMax) {
        float space = Math.abs(dataMax - dataMin) * 0.1f;
        float min = dataMin - space;
        if (dataMin >= 0f && min < 0f) {
            min = 0f;
        }
        super.calculate(min, dataMax + space);
    }
}
