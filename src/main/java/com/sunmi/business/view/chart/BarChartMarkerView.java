package com.sunmi.business.view.chart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sunmi.business.R;

/**
 * Marker above the selected bar: a title, the value and the time (or x label) of the point, as
 * the formatter words them.
 */
public class BarChartMarkerView extends MarkerView {

    private final IMarkerFormatter formatter;
    private final TextView tvTitle;
    private final TextView tvValue;
    private final TextView tvTime;
    private final MPPointF offset = new MPPointF();
    protected final float gap;

    public BarChartMarkerView(Context context, IMarkerFormatter formatter) {
        super(context, R.layout.business_chart_marker);
        this.formatter = formatter;
        tvTitle = findViewById(R.id.tvMarkerTitle);
        tvValue = findViewById(R.id.tvMarkerValue);
        tvTime = findViewById(R.id.tvMarkerTime);
        gap = getResources().getDimension(R.dimen.dp_8);
    }

    public void setTitle(@StringRes int title) {
        tvTitle.setText(title);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Context context = getContext();
        tvValue.setText(formatter.valueFormat(context, e.getY()));
        // Points of a time series carry their time; others are named by their x label.
        CharSequence time = e instanceof ChartEntry
                ? formatter.timeFormat(context, ((ChartEntry) e).getTime())
                : formatter.xAxisFormat(context, e.getX());
        tvTime.setText(time);
        tvTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        super.refreshContent(e, highlight);
    }

    /**
     * Centred above the point, one gap higher.
     */
    @Override
    public MPPointF getOffset() {
        offset.x = -getWidth() / 2f;
        offset.y = -getHeight() - gap;
        return offset;
    }
}
