// Stands in for MPAndroidChart (com.github.mikephil.charting): the data of a PieChart (its first data set).
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    /** Sum of the slice values, the whole the slices are shares of. */
    public float getYValueSum() {
        float sum = 0f;
        PieDataSet set = getDataSetByIndex(0);
        if (set != null) {
            for (PieEntry e : set.getValues()) {
                sum += e == null ? 0f : Math.max(0f, e.getValue());
            }
        }
        return sum;
    }
}
