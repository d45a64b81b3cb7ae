// Stands in for MPAndroidChart (com.github.mikephil.charting): a marker built from a layout, drawn by the chart at the highlighted point.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout implements IMarker {
    private final MPPointF mOffset = new MPPointF();
    private final MPPointF mDrawOffset = new MPPointF();
    private Chart<?> mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View content = LayoutInflater.from(context).inflate(layoutResource, this, false);
        content.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content);
        measureAndLayout();
    }

    public void setChartView(Chart<?> chart) {
        mChart = chart;
    }

    public Chart<?> getChartView() {
        return mChart;
    }

    /** Offset from the highlighted point to the marker's top left; none by default. */
    @Override
    public MPPointF getOffset() {
        return mOffset;
    }

    /** The offset, pushed back so the marker stays inside the chart. */
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        mDrawOffset.x = offset.x;
        mDrawOffset.y = offset.y;
        if (posX + mDrawOffset.x < 0) {
            mDrawOffset.x = -posX;
        } else if (mChart != null && posX + getWidth() + mDrawOffset.x > mChart.getWidth()) {
            mDrawOffset.x = mChart.getWidth() - posX - getWidth();
        }
        if (posY + mDrawOffset.y < 0) {
            mDrawOffset.y = -posY;
        } else if (mChart != null && posY + getHeight() + mDrawOffset.y > mChart.getHeight()) {
            mDrawOffset.y = mChart.getHeight() - posY - getHeight();
        }
        return mDrawOffset;
    }

    /** Subclasses fill their views, then call this to re-measure for the new content. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saved = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saved);
    }

    private void measureAndLayout() {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
