// Stands in for MPAndroidChart (com.github.mikephil.charting): the base chart view: data, offsets, highlights, marker, tap selection, listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    /** Space (dp) always left around the content, besides the extra offsets. */
    protected static final float MIN_OFFSET = 5f;

    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected DataRenderer mRenderer;
    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected float mExtraLeft;
    protected float mExtraTop;
    protected float mExtraRight;
    protected float mExtraBottom;
    private OnChartValueSelectedListener mListener;
    private Highlight mLastHighlighted;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTap = true;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Whether a tap highlights (and selects) the value under it. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    /** Extra space (dp) around the content. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTop = offset;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
        }
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Bounds are taken again from the data; the chart redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    /** No animation here: the chart is simply redrawn in its final state. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** Sets the highlights without telling the listener; null clears them. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        mLastHighlighted = mIndicesToHighlight == null ? null : mIndicesToHighlight[0];
        invalidate();
    }

    /**
     * Highlights the entry of the given data set closest to x (on a pie, the slice at index x) and
     * tells the listener; a data set index out of range, or no such entry, clears the highlight and
     * reports nothing selected.
     */
    public void highlightValue(float x, int dataSetIndex) {
        boolean valid = mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount();
        highlight(valid ? new Highlight(x, Float.NaN, dataSetIndex) : null, true);
    }

    protected void highlight(Highlight h, boolean callListener) {
        Entry e = h == null || mData == null ? null : getEntryForHighlight(h);
        h = e == null ? null : new Highlight(highlightX(e, h), e.getY(), h.getDataSetIndex());
        mIndicesToHighlight = h == null ? null : new Highlight[]{h};
        mLastHighlighted = h;
        if (callListener && mListener != null) {
            if (h == null) {
                mListener.onNothingSelected();
            } else {
                mListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    protected Entry getEntryForHighlight(Highlight h) {
        DataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(h.getX());
    }

    protected float highlightX(Entry e, Highlight h) {
        return e.getX();
    }

    /** The highlight for a touch at these pixels, or null where there is no value. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where (pixels) the marker for this highlighted entry points to. */
    protected abstract float[] getMarkerPosition(Highlight h, Entry e);

    /** Works out ranges, axis labels and the content area from the current size and data. */
    protected abstract void prepare();

    protected abstract void drawChart(Canvas c);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        prepare();
        drawChart(canvas);
        drawMarkers(canvas);
    }

    private void drawMarkers(Canvas c) {
        if (mMarker == null || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = h == null ? null : getEntryForHighlight(h);
            if (e != null) {
                float[] pos = getMarkerPosition(h, e);
                mMarker.refreshContent(e, h);
                mMarker.draw(c, pos[0], pos[1]);
            }
        }
    }

    protected float dp(float dp) {
        return Utils.convertDpToPixel(dp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                onTouchDown(mDownX, mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mMoved = true;
                }
                if (mMoved) {
                    onDrag(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected void onTouchDown(float x, float y) {
    }

    protected void onDrag(float x, float y) {
    }

    /** A tap selects the value under it; tapping the highlighted value again, or no value, clears it. */
    protected void onTap(float x, float y) {
        if (!mHighlightPerTap) {
            return;
        }
        Highlight h = getHighlightByTouchPoint(x, y);
        highlight(h == null || h.equalTo(mLastHighlighted) ? null : h, true);
    }
}
