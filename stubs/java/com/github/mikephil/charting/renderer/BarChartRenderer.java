// Stands in for MPAndroidChart (com.github.mikephil.charting): draws bars, highlighted bars and bar values.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    protected final BarChart mChart;
    protected final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBar = new RectF();

    public BarChartRenderer(BarChart chart, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        mChart = chart;
    }

    /** The pixel rectangle of a bar, from zero to its value, the data's bar width wide. */
    protected RectF barRect(BarEntry e) {
        // Bars always map through the left axis in this stub, where MPAndroidChart uses the
        // transformer of each data set's own axis dependency.
        Transformer t = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        float half = mChart.getData().getBarWidth() / 2f;
        mBar.set(t.xToPixel(e.getX() - half), t.yToPixel(Math.max(0f, e.getY())),
                t.xToPixel(e.getX() + half), t.yToPixel(Math.min(0f, e.getY())));
        return mBar;
    }

    /** Draws one bar (or its highlight) with the given paint; subclasses may shape bars differently. */
    protected void drawBar(Canvas c, RectF bar, Paint paint) {
        c.drawRect(bar, paint);
    }

    @Override
    public void drawData(Canvas c) {
        RectF content = mViewPortHandler.getContentRect();
        mBarPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mChart.getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e == null) {
                    continue;
                }
                RectF bar = barRect(e);
                if (mChart.isDrawBarShadowEnabled()) {
                    // Bar shadows are always this fixed grey here, where MPAndroidChart takes the
                    // data set's bar shadow colour.
                    mBarPaint.setColor(0xFFD7D7D7);
                    c.drawRect(bar.left, content.top, bar.right, content.bottom, mBarPaint);
                }
                mBarPaint.setColor(set.getColor(i));
                drawBar(c, bar, mBarPaint);
            }
        }
    }

    /** The highlighted bar is drawn again in the highlight colour at the set's highlight alpha. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        RectF content = mViewPortHandler.getContentRect();
        int saved = c.save();
        c.clipRect(content);
        for (Highlight h : indices) {
            BarDataSet set = h == null ? null : mChart.getData().getDataSetByIndex(h.getDataSetIndex());
            BarEntry e = set == null ? null : set.getEntryForXValue(h.getX());
            if (e == null) {
                continue;
            }
            mBarPaint.setColor((set.getHighLightColor() & 0x00FFFFFF) | (set.getHighLightAlpha() << 24));
            drawBar(c, barRect(e), mBarPaint);
        }
        c.restoreToCount(saved);
    }

    @Override
    public void drawValues(Canvas c) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(9f));
        for (BarDataSet set : mChart.getData().getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e != null) {
                    RectF bar = barRect(e);
                    paint.setColor(set.getColor(i));
                    // Value text uses the left axis's formatter, the bar's colour and a fixed 9 dp
                    // size, and always sits above the bar top; MPAndroidChart takes formatter,
                    // colour and size from the data set.
                    c.drawText(mChart.getAxisLeft().getValueFormatter().getFormattedValue(e.getY()),
                            bar.centerX(), bar.top - dp(3f), paint);
                }
            }
        }
    }
}
