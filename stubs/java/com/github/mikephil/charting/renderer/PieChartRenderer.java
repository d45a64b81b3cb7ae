// Stands in for MPAndroidChart (com.github.mikephil.charting): draws pie slices, the shifted shadowed highlighted slice, value lines and centre text.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class PieChartRenderer extends DataRenderer {
    protected final PieChart mChart;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieChartRenderer(PieChart chart, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        mChart = chart;
    }

    private PieDataSet set() {
        return mChart.getData().getDataSetByIndex(0);
    }

    private boolean isHighlighted(int index) {
        Highlight[] highs = mChart.getHighlighted();
        if (highs != null) {
            for (Highlight h : highs) {
                if (h != null && h.getDataSetIndex() == 0 && (int) h.getX() == index) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void drawData(Canvas c) {
        PieDataSet set = set();
        for (int i = 0; set != null && i < mChart.getDrawAngles().length; i++) {
            if (!isHighlighted(i)) {
                drawSlice(c, set, i, false);
            }
        }
        // Unlike MPAndroidChart, which fills the hole in the chart's hole colour, this stub leaves
        // the hole undrawn and draws only the transparent ring, always in white at alpha 100
        // rather than the chart's transparent circle colour and alpha.
        drawHoleRing(c);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        PieDataSet set = set();
        for (Highlight h : indices) {
            if (set != null && h != null && h.getDataSetIndex() == 0 && h.getX() >= 0 && h.getX() < mChart.getDrawAngles().length) {
                drawSlice(c, set, (int) h.getX(), true);
            }
        }
    }

    /** A highlighted slice reaches out by the selection shift, into the hole by the inner shift, and casts its shadow. */
    private void drawSlice(Canvas c, PieDataSet set, int i, boolean highlighted) {
        float sweep = mChart.getDrawAngles()[i];
        if (sweep <= 0f) {
            return;
        }
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float hole = mChart.getHoleRadiusPx();
        float start = mChart.getRotationAngle() + mChart.getAbsoluteAngles()[i] - sweep;
        if (sweep < 360f && radius > 0f) {
            float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
            start += space / 2f;
            sweep -= space;
            if (sweep <= 0f) {
                return;
            }
        }
        float outer = radius + (highlighted ? dp(set.getSelectionShift()) : 0f);
        float inner = hole > 0f ? Math.max(0f, hole - (highlighted ? dp(set.getSelectionInnerShift()) : 0f)) : 0f;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        if (sweep >= 360f) {
            path.addCircle(center.x, center.y, outer, Path.Direction.CW);
            if (inner > 0f) {
                path.addCircle(center.x, center.y, inner, Path.Direction.CW);
            }
        } else {
            mOval.set(center.x - outer, center.y - outer, center.x + outer, center.y + outer);
            path.arcTo(mOval, start, sweep, true);
            if (inner > 0f) {
                mOval.set(center.x - inner, center.y - inner, center.x + inner, center.y + inner);
                path.arcTo(mOval, start + sweep, -sweep);
            } else {
                path.lineTo(center.x, center.y);
            }
            path.close();
        }
        int color = set.getColor(i);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        if (highlighted && set.getHighlightShadowRadius() > 0f) {
            int base = set.isUsingSliceColorAsHighlightShadowColor() ? color : Color.BLACK;
            int alpha = Math.round(Color.alpha(base) * Math.max(0f, Math.min(1f, set.getHighlightShadowColorAlpha())));
            mPaint.setShadowLayer(dp(set.getHighlightShadowRadius()), dp(set.getHighlightShadowDx()),
                    dp(set.getHighlightShadowDy()), (base & 0x00FFFFFF) | (alpha << 24));
        }
        c.drawPath(path, mPaint);
        mPaint.clearShadowLayer();
    }

    private void drawHoleRing(Canvas c) {
        float hole = mChart.getHoleRadiusPx();
        float ring = mChart.getRadius() * mChart.getTransparentCircleRadius() / 100f;
        if (hole > 0f && ring > hole) {
            MPPointF center = mChart.getCenterCircleBox();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0x64FFFFFF);
            mPaint.setStrokeWidth(ring - hole);
            c.drawCircle(center.x, center.y, (ring + hole) / 2f, mPaint);
        }
    }

    /**
     * Values (percent of the whole with percent values on) for slices at least the set's share;
     * outside the slices they sit at the end of a value line, drawn by the value marker if one is set.
     * Then the centre text.
     */
    @Override
    public void drawValues(Canvas c) {
        PieDataSet set = set();
        float sum = mChart.getData().getYValueSum();
        for (int i = 0; set != null && sum > 0f && i < mChart.getDrawAngles().length; i++) {
            PieEntry e = set.getEntryForIndex(i);
            if (e == null || e.getValue() <= 0f) {
                continue;
            }
            float share = e.getValue() / sum;
            boolean value = set.isDrawValuesEnabled() && share >= set.getDrawValuesAbove();
            boolean label = mChart.isDrawEntryLabelsEnabled() && e.getLabel() != null;
            if (!value && !label) {
                continue;
            }
            // Text comes from the x axis's formatter, or a fixed one-decimal percent format, where
            // MPAndroidChart formats pie values with the data set's value formatter.
            String text = mChart.isUsePercentValuesEnabled()
                    ? String.format(Locale.getDefault(), "%.1f %%", share * 100f)
                    : mChart.getXAxis().getValueFormatter().getFormattedValue(e.getValue());
            double mid = Math.toRadians(mChart.getRotationAngle() + mChart.getAbsoluteAngles()[i]
                    - mChart.getDrawAngles()[i] / 2f);
            if (value && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                drawOutsideValue(c, set, i, e, text, label, mid);
            } else {
                drawInsideValue(c, value ? text : null, label ? e.getLabel() : null, mid);
            }
        }
        drawCenterText(c);
    }

    private void drawOutsideValue(Canvas c, PieDataSet set, int i, PieEntry e, String text, boolean label, double mid) {
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float hole = mChart.getHoleRadiusPx();
        float cos = (float) Math.cos(mid);
        float sin = (float) Math.sin(mid);
        float startR = hole + (radius - hole) * set.getValueLinePart1OffsetPercentage() / 100f;
        float endR = startR + radius * set.getValueLinePart1Length();
        float x1 = center.x + startR * cos;
        float y1 = center.y + startR * sin;
        float x2 = center.x + endR * cos;
        float y2 = center.y + endR * sin;
        boolean right = cos >= 0f;
        RectF content = mViewPortHandler.getContentRect();
        float x3 = set.isValueLineAlignParent() ? (right ? content.right : content.left)
                : x2 + (right ? 1f : -1f) * radius * 0.4f;
        int lineColor = set.isUsingSliceColorAsValueLineColor() ? set.getColor(i) : Color.BLACK;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(dp(1f));
        c.drawLine(x1, y1, x2, y2, mPaint);
        c.drawLine(x2, y2, x3, y2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        if (set.isValueLineStartDrawCircles()) {
            c.drawCircle(x1, y1, dp(set.getValueLineStartCircleRadius()), mPaint);
            if (set.isValueLineStartDrawCircleHole()) {
                mPaint.setColor(Color.WHITE);
                c.drawCircle(x1, y1, dp(set.getValueLineStartCircleHoleRadius()), mPaint);
            }
        }
        float anchorX = x3 + (right ? -1f : 1f) * dp(set.getValueLinePart2Offset());
        IMarker marker = set.getValueMarker();
        if (marker != null) {
            marker.refreshContent(e, new Highlight(i, e.getValue(), 0));
            marker.draw(c, anchorX, y2);
        } else {
            // Outside values and labels are a fixed 10 dp in the value line's colour, where
            // MPAndroidChart sizes and colours values from the data set and labels from the
            // chart's entry label settings.
            mPaint.setTextSize(dp(10f));
            mPaint.setColor(lineColor);
            mPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            c.drawText(text, anchorX, y2 - dp(2f), mPaint);
        }
        if (label) {
            mPaint.setTextSize(dp(10f));
            mPaint.setColor(lineColor);
            mPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            c.drawText(e.getLabel(), anchorX, y2 + dp(2f) - mPaint.ascent(), mPaint);
        }
    }

    private void drawInsideValue(Canvas c, String text, String label, double mid) {
        MPPointF center = mChart.getCenterCircleBox();
        float hole = mChart.getHoleRadiusPx();
        float r = hole > 0f ? (mChart.getRadius() + hole) / 2f : mChart.getRadius() * 0.6f;
        float x = center.x + r * (float) Math.cos(mid);
        float y = center.y + r * (float) Math.sin(mid);
        mPaint.setStyle(Paint.Style.FILL);
        // Inside values and labels are always white at 10 dp in this stub, where MPAndroidChart
        // takes value colour and size from the data set and label colour and size from the chart's
        // entry label settings.
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(dp(10f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (text != null) {
            c.drawText(text, x, y, mPaint);
        }
        if (label != null) {
            c.drawText(label, x, y - mPaint.ascent(), mPaint);
        }
    }

    private void drawCenterText(Canvas c) {
        CharSequence text = mChart.getCenterText();
        float hole = mChart.getHoleRadiusPx();
        float width = (hole > 0f ? hole : mChart.getRadius()) * 2f * 0.9f;
        if (text.length() == 0 || width < 1f) {
            return;
        }
        mCenterTextPaint.setTextSize(dp(mChart.getCenterTextSize()));
        mCenterTextPaint.setColor(mChart.getCenterTextColor());
        StaticLayout layout = new StaticLayout(text, mCenterTextPaint, (int) width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        MPPointF center = mChart.getCenterCircleBox();
        MPPointF offset = mChart.getCenterTextOffset();
        int saved = c.save();
        c.translate(center.x - width / 2f + dp(offset.x), center.y - layout.getHeight() / 2f + dp(offset.y));
        layout.draw(c);
        c.restoreToCount(saved);
    }
}
