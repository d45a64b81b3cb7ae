// Stands in for MPAndroidChart (com.github.mikephil.charting): a chart on x and y axes: ranges, axis renderers, offsets, layers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftTransformer);
    protected YAxisRenderer mLeftAxisRenderer = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftTransformer);
    protected YAxisRenderer mRightAxisRenderer = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightTransformer);
    private final Paint mGridBackgroundPaint = new Paint();
    private boolean mDrawGridBackground;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoom = true;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(0xFFF0F0F0);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightTransformer : mLeftTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mLeftAxisRenderer = renderer;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    // The chart never pans or zooms here (the app switches all of these off); the flags are kept.
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    /** Axis ranges from the data bounds (and whatever the caller fixed on the axes). */
    protected void calcMinMax() {
        // Both y axes take the range of all data here, while the library gives each axis only the
        // data sets that depend on it.
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void prepare() {
        calcMinMax();
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        mLeftAxisRenderer.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mRightAxisRenderer.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        float xLabels = mXAxis.isEnabled() ? mXAxis.mLabelHeight + dp(mXAxis.getYOffset()) : 0f;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        // Each side keeps 5 dp plus its extra offset and no room for a legend, whereas the
        // library's default minimum offset is 15 dp and it reserves legend space.
        mViewPortHandler.restrainViewPort(
                dp(mExtraLeft + MIN_OFFSET) + mLeftAxisRenderer.getRequiredWidth(),
                dp(mExtraTop + MIN_OFFSET) + (bottom ? 0f : xLabels),
                dp(mExtraRight + MIN_OFFSET) + mRightAxisRenderer.getRequiredWidth(),
                dp(mExtraBottom + MIN_OFFSET) + (bottom ? xLabels : 0f));
        mLeftTransformer.prepare(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mRightTransformer.prepare(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
    }

    @Override
    protected void drawChart(Canvas c) {
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            c.drawRect(content, mGridBackgroundPaint);
        }
        mXAxisRenderer.renderGridLines(c);
        mLeftAxisRenderer.renderGridLines(c);
        mRightAxisRenderer.renderGridLines(c);
        int saved = c.save();
        c.clipRect(content);
        mRenderer.drawData(c);
        c.restoreToCount(saved);
        mXAxisRenderer.renderAxisLine(c);
        mLeftAxisRenderer.renderAxisLine(c);
        mRightAxisRenderer.renderAxisLine(c);
        mLeftAxisRenderer.renderLimitLines(c);
        mRightAxisRenderer.renderLimitLines(c);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(c, mIndicesToHighlight);
        }
        mRenderer.drawValues(c);
        mXAxisRenderer.renderAxisLabels(c);
        mLeftAxisRenderer.renderAxisLabels(c);
        mRightAxisRenderer.renderAxisLabels(c);
    }

    /** The entry closest in x to the touch, over all data sets; null outside the content area. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!mViewPortHandler.getContentRect().contains(x, y)) {
            return null;
        }
        float xValue = mLeftTransformer.pixelToX(x);
        Highlight best = null;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = mData.getDataSetByIndex(i).getEntryForXValue(xValue);
            if (e != null && (best == null || Math.abs(e.getX() - xValue) < Math.abs(best.getX() - xValue))) {
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        return new float[]{mLeftTransformer.xToPixel(e.getX()), mLeftTransformer.yToPixel(e.getY())};
    }
}
