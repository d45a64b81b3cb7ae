// Stands in for MPAndroidChart (com.github.mikephil.charting): a bar chart; bars stand on zero.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mFitBars;
    private boolean mDrawBarShadow;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new BarChartRenderer(this, mViewPortHandler);
    }

    /** Widens the automatic x range by half a bar on each side so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /** A grey column behind each bar over the whole height. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    @Override
    protected void calcMinMax() {
        float half = mFitBars ? mData.getBarWidth() / 2f : 0f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        float min = Math.min(0f, mData.getYMin());
        float max = Math.max(0f, mData.getYMax());
        mAxisLeft.calculate(min, max);
        mAxisRight.calculate(min, max);
    }

    /** Only a touch within a bar's width selects it. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight h = super.getHighlightByTouchPoint(x, y);
        float xValue = mLeftTransformer.pixelToX(x);
        return h != null && Math.abs(h.getX() - xValue) <= mData.getBarWidth() / 2f ? h : null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        // The top of the bar (its end away from zero).
        return new float[]{mLeftTransformer.xToPixel(e.getX()), mLeftTransformer.yToPixel(Math.max(0f, e.getY()))};
    }
}
