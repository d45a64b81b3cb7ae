// Stands in for MPAndroidChart (com.github.mikephil.charting): x axis labels (through the axis's formatter), grid and line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    private final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
        computeSize();
    }

    /** Measures the labels the formatter gives for the entries; the chart makes room for their height. */
    protected void computeSize() {
        setupLabelPaint();
        float width = 0f;
        for (int i = 0; i < mAxis.mEntryCount && i < mAxis.mEntries.length; i++) {
            String label = mAxis.getValueFormatter().getAxisLabel(mAxis.mEntries[i], mAxis);
            width = Math.max(width, mAxisLabelPaint.measureText(label == null ? "" : label));
        }
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        mXAxis.mLabelWidth = (int) Math.ceil(width);
        mXAxis.mLabelHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        // Only the enabled flag is checked; the library also skips the labels when drawing labels
        // is turned off.
        if (!mXAxis.isEnabled()) {
            return;
        }
        setupLabelPaint();
        RectF content = mViewPortHandler.getContentRect();
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float offset = Utils.convertDpToPixel(mXAxis.getYOffset());
        // Any position but BOTTOM puts the labels above the content, unlike the library, which
        // draws BOTH_SIDED on both edges and the inside positions within the content.
        float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? content.bottom + offset - fm.ascent : content.top - offset - fm.descent;
        for (float v : labelValues()) {
            String label = mAxis.getValueFormatter().getAxisLabel(v, mAxis);
            if (label != null) {
                c.drawText(label, mTrans.xToPixel(v), baseline, mAxisLabelPaint);
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        setupLinePaints();
        RectF content = mViewPortHandler.getContentRect();
        for (float v : labelValues()) {
            float x = mTrans.xToPixel(v);
            c.drawLine(x, content.top, x, content.bottom, mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        setupLinePaints();
        RectF content = mViewPortHandler.getContentRect();
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
        c.drawLine(content.left, y, content.right, y, mAxisLinePaint);
    }
}
