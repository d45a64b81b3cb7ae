/*
 * Shows the selected slice's share of the pie total as a percentage in a small label. It reads the
 * total from the chart it is attached to and centres the label above the point.
 */
package com.sunmi.business.view.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sunmi.business.R;
import com.sunmi.business.util.Utils;

/**
 * Value label at the end of a slice's value line: the slice's share of the whole pie.
 */
public class PieChartMarkerView extends MarkerView {

    private final TextView tvValue;
    private final MPPointF offset = new MPPointF();

    public PieChartMarkerView(Context context) {
        super(context, R.layout.business_chart_pie_marker);
        tvValue = findViewById(R.id.tvMarkerValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Chart<?> chart = getChartView();
        // With no chart attached the sum is 0. The cast assumes the attached chart holds PieData.
        float sum = chart == null ? 0 : ((PieData) chart.getData()).getYValueSum();
        // Example: a slice of 30 in a total of 120 passes 0.25. A zero sum passes 0 instead of
        // dividing by zero.
        tvValue.setText(Utils.formatPercent(getContext(), sum > 0 ? e.getY() / sum : 0, false,
                R.dimen.sp_10));
        super.refreshContent(e, highlight);
    }

    /**
     * Centred on the line's end, just above it.
     */
    @Override
    public MPPointF getOffset() {
        offset.x = -getWidth() / 2f;
        // Moving up by the full height puts the label's bottom edge on the point.
        offset.y = -getHeight();
        return offset;
    }
}
