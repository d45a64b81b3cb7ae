// Stands in for MPAndroidChart (com.github.mikephil.charting): works out an axis's label positions and draws its labels, grid and line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected AxisBase mAxis;
    protected ViewPortHandler mViewPortHandler;
    protected Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AxisRenderer(ViewPortHandler viewPortHandler, AxisBase axis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mAxis = axis;
        mTrans = trans;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setColor(0xFFA0A0A0);
    }

    /** Called by the chart with the axis range before each drawing. */
    public void computeAxis(float min, float max) {
        computeAxisValues(min, max);
    }

    /**
     * Puts labels on round steps (1, 2 or 5 times a power of ten) so about the axis's label count
     * fit between min and max; with granularity on, no step is finer than the granularity.
     */
    protected void computeAxisValues(float min, float max) {
        double range = Math.abs((double) max - min);
        int count = mAxis.getLabelCount();
        if (count < 2 || range == 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        double raw = range / (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double step = (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
        if (mAxis.isGranularityEnabled() && step < mAxis.getGranularity()) {
            step = mAxis.getGranularity();
        }
        double first = Math.ceil(Math.min(min, max) / step) * step;
        int n = Math.max(0, (int) Math.floor((Math.max(min, max) - first) / step + 1e-6) + 1);
        float[] entries = new float[n];
        for (int i = 0; i < n; i++) {
            entries[i] = (float) (first + i * step);
        }
        mAxis.mEntries = entries;
        mAxis.mEntryCount = n;
    }

    /** Label values with the centring offset applied, limited to the axis range. */
    protected float[] labelValues() {
        int n = Math.min(mAxis.mEntryCount, mAxis.mEntries == null ? 0 : mAxis.mEntries.length);
        float shift = mAxis.isCenterAxisLabelsEnabled() && n > 1 ? (mAxis.mEntries[1] - mAxis.mEntries[0]) / 2f : 0f;
        float eps = Math.abs(mAxis.mAxisMaximum - mAxis.mAxisMinimum) * 1e-4f;
        float[] tmp = new float[n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            float v = mAxis.mEntries[i] + shift;
            if (v >= mAxis.mAxisMinimum - eps && v <= mAxis.mAxisMaximum + eps) {
                tmp[k++] = v;
            }
        }
        float[] out = new float[k];
        System.arraycopy(tmp, 0, out, 0, k);
        return out;
    }

    protected void setupLabelPaint() {
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(mAxis.getTextSize()));
        mAxisLabelPaint.setColor(mAxis.getTextColor());
    }

    protected void setupLinePaints() {
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mAxisLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}
