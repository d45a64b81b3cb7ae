// Stands in for MPAndroidChart (com.github.mikephil.charting): draws line series (line, fill, dots, values) and highlight lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LineChartRenderer extends DataRenderer {
    protected final LineChart mChart;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineChart chart, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        mChart = chart;
    }

    private Transformer trans() {
        // Always the left axis's transformer in this stub, where MPAndroidChart uses the
        // transformer of each data set's axis dependency.
        return mChart.getTransformer(YAxis.AxisDependency.LEFT);
    }

    /** The set's entries within its line phase. */
    private static List<Entry> drawnEntries(LineDataSet set) {
        List<Entry> out = new ArrayList<>();
        Entry first = null;
        Entry last = null;
        for (Entry e : set.getValues()) {
            if (e != null) {
                first = first == null ? e : first;
                last = e;
            }
        }
        if (first == null) {
            return out;
        }
        float end = first.getX() + set.getLinePhase() * (last.getX() - first.getX());
        for (Entry e : set.getValues()) {
            if (e != null && e.getX() <= end) {
                out.add(e);
            }
        }
        return out;
    }

    @Override
    public void drawData(Canvas c) {
        Transformer t = trans();
        RectF content = mViewPortHandler.getContentRect();
        for (LineDataSet set : mChart.getData().getDataSets()) {
            List<List<float[]>> segments = new ArrayList<>();
            List<float[]> segment = null;
            Entry prev = null;
            for (Entry e : drawnEntries(set)) {
                if (segment == null || (!set.isLineContinuous() && e.getX() - prev.getX() > 1f)) {
                    segment = new ArrayList<>();
                    segments.add(segment);
                }
                segment.add(new float[]{t.xToPixel(e.getX()), t.yToPixel(e.getY())});
                prev = e;
            }
            Path line = new Path();
            Path fill = new Path();
            for (List<float[]> s : segments) {
                float[] first = s.get(0);
                line.moveTo(first[0], first[1]);
                fill.moveTo(first[0], content.bottom);
                for (float[] p : s) {
                    line.lineTo(p[0], p[1]);
                    fill.lineTo(p[0], p[1]);
                }
                fill.lineTo(s.get(s.size() - 1)[0], content.bottom);
                fill.close();
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(c, set, fill, content);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            c.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (List<float[]> s : segments) {
                for (float[] p : s) {
                    // A point standing alone between two gaps is drawn as a dot so it still shows.
                    if (set.isDrawCirclesEnabled() || s.size() == 1) {
                        // Circles always have a 4 dp radius in the line's colour and no hole here,
                        // where MPAndroidChart takes the radius, hole and circle colours from the
                        // data set.
                        c.drawCircle(p[0], p[1], set.isDrawCirclesEnabled() ? dp(4f) : dp(set.getLineWidth()), mPaint);
                    }
                }
            }
        }
    }

    private void drawFill(Canvas c, LineDataSet set, Path fill, RectF content) {
        Drawable drawable = set.getFillDrawable();
        if (drawable == null) {
            mPaint.setStyle(Paint.Style.FILL);
            // With no drawable, the fill is the line's colour at a fixed alpha in this stub;
            // MPAndroidChart uses the set's own fill colour and fill alpha.
            mPaint.setColor((set.getColor(0) & 0x00FFFFFF) | 0x55000000);
            c.drawPath(fill, mPaint);
            return;
        }
        int saved = c.save();
        c.clipPath(fill);
        drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
        drawable.draw(c);
        c.restoreToCount(saved);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        Transformer t = trans();
        RectF content = mViewPortHandler.getContentRect();
        for (Highlight h : indices) {
            LineDataSet set = h == null ? null : mChart.getData().getDataSetByIndex(h.getDataSetIndex());
            Entry e = set == null ? null : set.getEntryForXValue(h.getX());
            if (e == null) {
                continue;
            }
            float x = t.xToPixel(e.getX());
            float y = t.yToPixel(e.getY());
            if (x < content.left || x > content.right) {
                continue;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getHighLightColor());
            mPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
            mPaint.setPathEffect(set.getDashPathEffectHighlight());
            Path path = new Path();
            path.moveTo(x, content.top);
            path.lineTo(x, content.bottom);
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                path.moveTo(content.left, y);
                path.lineTo(content.right, y);
            }
            c.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        Transformer t = trans();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(9f));
        for (LineDataSet set : mChart.getData().getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mPaint.setColor(set.getColor(0));
            for (Entry e : drawnEntries(set)) {
                // Values use the left axis's formatter, the line's colour and a fixed 9 dp size,
                // where MPAndroidChart takes formatter, text colour and text size from the data
                // set.
                c.drawText(mChart.getAxisLeft().getValueFormatter().getFormattedValue(e.getY()),
                        t.xToPixel(e.getX()), t.yToPixel(e.getY()) - dp(5f), mPaint);
            }
        }
    }
}
