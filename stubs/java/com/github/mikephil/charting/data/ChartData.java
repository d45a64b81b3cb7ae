// Stands in for MPAndroidChart (com.github.mikephil.charting): the data sets a chart draws and their value bounds.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data sets and the x and y bounds over their non-null entries, recomputed only at
 * construction and by notifyDataChanged, so entries changed in place need that call.
 */
public class ChartData<D extends DataSet<? extends Entry>> {
    private final List<D> mDataSets = new ArrayList<>();
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public ChartData(D dataSet) {
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public D getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public List<D> getDataSets() {
        return mDataSets;
    }

    /** Recomputes the bounds after entries changed; all 0 when there are no entries. */
    public void notifyDataChanged() {
        boolean any = false;
        for (D set : mDataSets) {
            for (Entry e : set.getValues()) {
                if (e == null) {
                    continue;
                }
                if (!any) {
                    mXMin = mXMax = e.getX();
                    mYMin = mYMax = e.getY();
                    any = true;
                }
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
        }
        if (!any) {
            mXMin = mXMax = mYMin = mYMax = 0f;
        }
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }
}
