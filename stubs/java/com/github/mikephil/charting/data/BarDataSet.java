// Stands in for MPAndroidChart (com.github.mikephil.charting): a bar series and how a highlighted bar is tinted.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int mHighLightAlpha = 120;

    public BarDataSet(List<? extends BarEntry> values, String label) {
        super(values, label);
    }

    /** Alpha (0..255) of the highlight colour drawn over a highlighted bar. */
    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }
}
