/*
 * Chart marker that shows the highlighted entry's value as a human-readable size with the unit
 * part shrunk. It sits centred above the touched point and is pushed back inside the chart when it
 * would overflow an edge.
 */
package com.sunmi.pos.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sunmi.pos.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sunmi.common.utils.Utils;

/**
 * 图表点击时 显示的数据
 */
public class PosChartMarkerView extends MarkerView {

    private TextView tvValue;
    private MPPointF mOffset = null;
    private MPPointF mRealOffset = null;
    /**
     * Gap kept between the marker and the point; also used as the vertical offset when the marker
     * is moved below the point.
     */
    private float mGap;

    public PosChartMarkerView(Context context) {
        super(context, R.layout.pos_chart_bar_marker);
        this.tvValue = (TextView) findViewById(R.id.tvValue);
        mGap = getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Each entry's data payload must be a Long; any other type makes this cast throw.
        long value = (long) e.getData();
        tvValue.setText(getTrafficText(getContext(), value));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        if (mRealOffset == null) {
            mRealOffset = new MPPointF();
        }

        // Starts from the centred-above offset and clamps it to the chart. With posX 10 and a
        // width of 100, the default x of -50 would start at -40, so x becomes -10 and the left
        // edge sits at 0.
        MPPointF offset = getOffset();
        mRealOffset.x = offset.x;
        mRealOffset.y = offset.y;

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        if (mRealOffset.x + posX < 0) {
            mRealOffset.x = -posX;
        } else if (chart != null && posX + width + mRealOffset.x > chart.getWidth()) {
            mRealOffset.x = (chart.getWidth() - posX - width);
        }

        // With no room above the point, the marker is drawn below it, mGap under the point.
        if (mRealOffset.y + posY < 0) {
            mRealOffset.y = mGap;
        } else if (chart != null && posY + height + mRealOffset.y > chart.getHeight()) {
            mRealOffset.y = chart.getHeight() - posY - height;
        }

        return mRealOffset;
    }

    @Override
    public MPPointF getOffset() {
        // The vertical offset is fixed from the height measured on the first call; later calls
        // refresh only the horizontal centring.
        if (mOffset == null) {
            mOffset = new MPPointF(-getWidth() / 2f, -getHeight() - mGap);
        }else {
            mOffset.x = -getWidth() / 2f;
        }
        return mOffset;
    }

    private CharSequence getTrafficText(Context context, long bytes) {
        String size = Utils.getHumanReadableSize(context, bytes);
        SpannableString spannable = new SpannableString(size);
        // Everything from the first ASCII letter to the end is scaled to 60%, so in a text like
        // 12.5MB the unit shrinks; if there is no letter, nothing is styled.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(size);
        if (matcher.find()) {
            int start = matcher.start();
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
            spannable.setSpan(sizeSpan, start, size.length(), 0);
        }

        return spannable;
    }
}
