// Stands in for MPAndroidChart (com.github.mikephil.charting): a pie (or ring) chart with centre text; drag turns it, a tap selects a slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;

public class PieChart extends Chart<PieData> {
    private final MPPointF mCenter = new MPPointF();
    private final MPPointF mCenterTextOffset = new MPPointF();
    private float mRadius;
    private float[] mDrawAngles = new float[0];
    private float[] mAbsoluteAngles = new float[0];
    private boolean mRotationEnabled = true;
    private float mRotationAngle = 270f;
    private float mDragStartAngle;
    private boolean mDrawEntryLabels = true;
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private int mCenterTextColor = 0xFF000000;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new PieChartRenderer(this, mViewPortHandler);
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = (angle % 360f + 360f) % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return mDrawEntryLabels;
    }

    /** Values are drawn as each slice's percentage of the whole. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Radius (percent) of the translucent ring around the hole; at or below the hole, none. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public float getCenterTextSize() {
        return mCenterTextSize;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public int getCenterTextColor() {
        return mCenterTextColor;
    }

    /** Moves the centre text by this many dp. */
    public void setCenterTextOffset(float x, float y) {
        mCenterTextOffset.x = x;
        mCenterTextOffset.y = y;
        invalidate();
    }

    public MPPointF getCenterTextOffset() {
        return mCenterTextOffset;
    }

    public MPPointF getCenterCircleBox() {
        return mCenter;
    }

    public float getRadius() {
        return mRadius;
    }

    /** Hole radius in pixels; 0 without a hole. */
    public float getHoleRadiusPx() {
        return mDrawHole ? mRadius * mHoleRadius / 100f : 0f;
    }

    /** Sweep of each slice, degrees. */
    public float[] getDrawAngles() {
        return mDrawAngles;
    }

    /** End of each slice, degrees from the rotation angle. */
    public float[] getAbsoluteAngles() {
        return mAbsoluteAngles;
    }

    /**
     * Centres the pie in the content area and sizes it so the selection shift and, with values
     * outside the slices, the radial part of the value lines fit.
     */
    @Override
    protected void prepare() {
        mViewPortHandler.restrainViewPort(dp(mExtraLeft + MIN_OFFSET), dp(mExtraTop + MIN_OFFSET),
                dp(mExtraRight + MIN_OFFSET), dp(mExtraBottom + MIN_OFFSET));
        RectF content = mViewPortHandler.getContentRect();
        mCenter.x = content.centerX();
        mCenter.y = content.centerY();
        PieDataSet set = mData.getDataSetByIndex(0);
        float half = Math.min(content.width(), content.height()) / 2f;
        float reach = 1f;
        if (set != null && set.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            float hole = mDrawHole ? mHoleRadius / 100f : 0f;
            reach = hole + (1f - hole) * set.getValueLinePart1OffsetPercentage() / 100f + set.getValueLinePart1Length();
        }
        mRadius = Math.max(0f, half / Math.max(1f, reach) - (set == null ? 0f : dp(set.getSelectionShift())));
        int count = set == null ? 0 : set.getEntryCount();
        mDrawAngles = new float[count];
        mAbsoluteAngles = new float[count];
        float sum = mData.getYValueSum();
        float total = 0f;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            mDrawAngles[i] = sum > 0f && e != null ? Math.max(0f, e.getY()) / sum * 360f : 0f;
            total += mDrawAngles[i];
            mAbsoluteAngles[i] = total;
        }
    }

    @Override
    protected void drawChart(Canvas c) {
        mRenderer.drawData(c);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(c, mIndicesToHighlight);
        }
        mRenderer.drawValues(c);
    }

    /** Slice index (0-based) at this angle (degrees, same frame as the rotation angle), or -1. */
    private int indexForAngle(float angle) {
        float a = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        for (int i = 0; i < mAbsoluteAngles.length; i++) {
            if (mDrawAngles[i] > 0f && mAbsoluteAngles[i] > a) {
                return i;
            }
        }
        return -1;
    }

    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCenter.y, x - mCenter.x));
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float distance = (float) Math.hypot(x - mCenter.x, y - mCenter.y);
        PieDataSet set = mData.getDataSetByIndex(0);
        if (set == null || distance > mRadius + dp(set.getSelectionShift()) || distance < getHoleRadiusPx()) {
            return null;
        }
        int index = indexForAngle(angleOf(x, y));
        return index < 0 ? null : new Highlight(index, set.getEntryForIndex(index).getY(), 0);
    }

    /** On a pie, a highlight's x is the slice's index. */
    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        return set == null || h.getX() != (int) h.getX() ? null : set.getEntryForIndex((int) h.getX());
    }

    @Override
    protected float highlightX(Entry e, Highlight h) {
        return h.getX();
    }

    /** The middle of the slice's ring. */
    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        int i = (int) h.getX();
        double mid = Math.toRadians(mRotationAngle + mAbsoluteAngles[i] - mDrawAngles[i] / 2f);
        float r = (mRadius + getHoleRadiusPx()) / 2f;
        return new float[]{mCenter.x + r * (float) Math.cos(mid), mCenter.y + r * (float) Math.sin(mid)};
    }

    @Override
    protected void onTouchDown(float x, float y) {
        mDragStartAngle = angleOf(x, y) - mRotationAngle;
    }

    @Override
    protected void onDrag(float x, float y) {
        if (mRotationEnabled) {
            setRotationAngle(angleOf(x, y) - mDragStartAngle);
        }
    }
}
