// Stands in for MPAndroidChart (com.github.mikephil.charting): the entries of one series and the styling shared by all kinds.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private List<T> mValues;
    private final String mLabel;
    private int[] mColors = {0xFF8CEAFF};
    private int mHighLightColor = 0xFFFFBB73;
    private boolean mDrawValues = true;

    /** The list is kept, not copied, as the chart draws whatever it holds at draw time. */
    public DataSet(List<? extends T> values, String label) {
        setValues(values);
        mLabel = label;
    }

    @SuppressWarnings("unchecked")
    public void setValues(List<? extends T> values) {
        mValues = values == null ? Collections.<T>emptyList() : (List<T>) values;
    }

    public List<T> getValues() {
        return mValues;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public T getEntryForIndex(int index) {
        return index >= 0 && index < mValues.size() ? mValues.get(index) : null;
    }

    /** The entry whose x is closest to the given x (the first of equals), or null if the set is empty. */
    public T getEntryForXValue(float x) {
        T best = null;
        for (T e : mValues) {
            if (e != null && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = e;
            }
        }
        return best;
    }

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    public void setColors(int... colors) {
        mColors = colors == null || colors.length == 0 ? new int[]{0xFF8CEAFF} : colors;
    }

    /** Colours repeat over the entries. */
    public int getColor(int index) {
        return mColors[Math.abs(index) % mColors.length];
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
