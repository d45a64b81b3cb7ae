// Stands in for MPAndroidChart (com.github.mikephil.charting): y axis labels (through the axis's formatter), grid, line and limit lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    private final YAxis mYAxis;
    private final Paint mLimitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        mYAxis = yAxis;
        mLimitPaint.setStyle(Paint.Style.STROKE);
    }

    private boolean isLeft() {
        return mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
    }

    private boolean isOutside() {
        return mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    /** Room the chart keeps beside the content for labels drawn outside it (pixels). */
    public float getRequiredWidth() {
        if (!mYAxis.isEnabled() || !isOutside()) {
            return 0f;
        }
        setupLabelPaint();
        float width = 0f;
        for (float v : labelValues()) {
            String label = mAxis.getValueFormatter().getAxisLabel(v, mAxis);
            width = Math.max(width, mAxisLabelPaint.measureText(label == null ? "" : label));
        }
        return width + Utils.convertDpToPixel(mYAxis.getXOffset());
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        // Labels are drawn even when drawing labels is turned off, unlike the library, which also
        // checks that flag.
        if (!mYAxis.isEnabled()) {
            return;
        }
        setupLabelPaint();
        RectF content = mViewPortHandler.getContentRect();
        float xOffset = Utils.convertDpToPixel(mYAxis.getXOffset());
        float x;
        // Inside labels hug the content edge from within, outside ones from without.
        if (isLeft()) {
            mAxisLabelPaint.setTextAlign(isOutside() ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = isOutside() ? content.left - xOffset : content.left + xOffset;
        } else {
            mAxisLabelPaint.setTextAlign(isOutside() ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = isOutside() ? content.right + xOffset : content.right - xOffset;
        }
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        // Centred on the value's line, moved by the y offset (negative lifts the label).
        float centre = -(fm.ascent + fm.descent) / 2f + Utils.convertDpToPixel(mYAxis.getYOffset());
        for (float v : labelValues()) {
            String label = mAxis.getValueFormatter().getAxisLabel(v, mAxis);
            if (label != null) {
                c.drawText(label, x, mTrans.yToPixel(v) + centre, mAxisLabelPaint);
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        setupLinePaints();
        RectF content = mViewPortHandler.getContentRect();
        for (float v : labelValues()) {
            float y = mTrans.yToPixel(v);
            c.drawLine(content.left, y, content.right, y, mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        setupLinePaints();
        RectF content = mViewPortHandler.getContentRect();
        float x = isLeft() ? content.left : content.right;
        c.drawLine(x, content.top, x, content.bottom, mAxisLinePaint);
    }

    /**
     * Draws plain lines only, with no dash effect and no limit-line label, both of which the
     * library draws.
     */
    public void renderLimitLines(Canvas c) {
        RectF content = mViewPortHandler.getContentRect();
        for (LimitLine line : mYAxis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = mTrans.yToPixel(line.getLimit());
            if (y < content.top || y > content.bottom) {
                continue;
            }
            mLimitPaint.setColor(line.getLineColor());
            mLimitPaint.setStrokeWidth(Utils.convertDpToPixel(line.getLineWidth()));
            c.drawLine(content.left, y, content.right, y, mLimitPaint);
        }
    }
}
