// Stands in for MPAndroidChart (com.github.mikephil.charting): an axis: its range, label positions (mEntries, set by its renderer), formatter, lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    /** Values at which labels and grid lines are drawn; the axis renderer fills these. */
    public float[] mEntries = new float[0];
    public int mEntryCount;
    public float mAxisMinimum;
    public float mAxisMaximum;

    private boolean mCustomMin;
    private boolean mCustomMax;
    private boolean mCenterAxisLabels;
    private ValueFormatter mFormatter;
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private boolean mGranularityEnabled;
    private float mGranularity = 1f;
    private int mGridColor = 0xFFA0A0A0;
    private int mLabelCount = 6;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    /** Labels sit halfway between entries instead of on them. */
    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        if (mFormatter == null) {
            mFormatter = new ValueFormatter();
        }
        return mFormatter;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    /** The minimum follows the data again. */
    public void resetAxisMinimum() {
        mCustomMin = false;
    }

    /** Sets the range from the data bounds, keeping a minimum or maximum set by the caller. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomMin ? mAxisMinimum : dataMin;
        float max = mCustomMax ? mAxisMaximum : dataMax;
        if (max <= min) {
            if (!mCustomMax) {
                max = min + 1f;
            } else if (!mCustomMin) {
                min = max - 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    /** With granularity on, computed label steps are never finer than the granularity. */
    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
