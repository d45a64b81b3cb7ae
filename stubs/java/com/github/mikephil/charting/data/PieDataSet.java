// Stands in for MPAndroidChart (com.github.mikephil.charting): the slices of a pie and how slices, value lines and the highlighted slice look.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.IMarker;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private boolean mSliceColorAsValueLine;
    private float mSliceSpace;
    private float mSelectionShift = 18f;
    private float mSelectionInnerShift;
    private boolean mSliceColorAsShadow;
    private float mShadowAlpha = 1f;
    private float mShadowRadius;
    private float mShadowDx;
    private float mShadowDy;
    private boolean mLineStartCircles;
    private boolean mLineStartCircleHole;
    private float mLineStartHoleRadius;
    private float mLineStartCircleRadius;
    private float mPart1OffsetPercentage = 75f;
    private float mPart1Length = 0.3f;
    private float mPart2Offset;
    private boolean mLineAlignParent;
    private float mDrawValuesAbove;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
    private IMarker mValueMarker;

    public PieDataSet(List<? extends PieEntry> values, String label) {
        super(values, label);
    }

    /** Entries carry no icons here, so the setting has nothing to change. */
    public void setDrawIcons(boolean enabled) { }

    public void setUsingSliceColorAsValueLineColor(boolean enabled) { mSliceColorAsValueLine = enabled; }
    public boolean isUsingSliceColorAsValueLineColor() { return mSliceColorAsValueLine; }

    /** Gap between slices in dp. */
    public void setSliceSpace(float space) { mSliceSpace = space; }
    public float getSliceSpace() { return mSliceSpace; }

    /** How far (dp) a highlighted slice reaches beyond the pie's radius. */
    public void setSelectionShift(float shift) { mSelectionShift = shift; }
    public float getSelectionShift() { return mSelectionShift; }

    /** How far (dp) a highlighted slice reaches into the hole. */
    public void setSelectionInnerShift(float shift) { mSelectionInnerShift = shift; }
    public float getSelectionInnerShift() { return mSelectionInnerShift; }

    /** The highlighted slice's shadow takes the slice's colour (else black) at the shadow alpha. */
    public void setUsingSliceColorAsHighlightShadowColor(boolean enabled) { mSliceColorAsShadow = enabled; }
    public boolean isUsingSliceColorAsHighlightShadowColor() { return mSliceColorAsShadow; }

    /** Shadow opacity, 0..1. */
    public void setHighlightShadowColorAlpha(float alpha) { mShadowAlpha = alpha; }
    public float getHighlightShadowColorAlpha() { return mShadowAlpha; }

    /** Shadow under the highlighted slice: blur radius and offset in dp; radius 0 draws none. */
    public void setHighlightShadow(float radius, float dx, float dy) {
        mShadowRadius = radius;
        mShadowDx = dx;
        mShadowDy = dy;
    }
    public float getHighlightShadowRadius() { return mShadowRadius; }
    public float getHighlightShadowDx() { return mShadowDx; }
    public float getHighlightShadowDy() { return mShadowDy; }

    /** A dot at the start of each value line. */
    public void setValueLineStartDrawCircles(boolean enabled) { mLineStartCircles = enabled; }
    public boolean isValueLineStartDrawCircles() { return mLineStartCircles; }

    /** The start dot gets a hole in the chart's hole colour. */
    public void setValueLineStartDrawCircleHole(boolean enabled) { mLineStartCircleHole = enabled; }
    public boolean isValueLineStartDrawCircleHole() { return mLineStartCircleHole; }

    public void setValueLineStartCircleHoleRadius(float radiusDp) { mLineStartHoleRadius = radiusDp; }
    public float getValueLineStartCircleHoleRadius() { return mLineStartHoleRadius; }

    public void setValueLineStartCircleRadius(float radiusDp) { mLineStartCircleRadius = radiusDp; }
    public float getValueLineStartCircleRadius() { return mLineStartCircleRadius; }

    /** Where a value line starts, in percent of the ring's width from the hole (over 100 = outside the pie). */
    public void setValueLinePart1OffsetPercentage(float percent) { mPart1OffsetPercentage = percent; }
    public float getValueLinePart1OffsetPercentage() { return mPart1OffsetPercentage; }

    /** Length of the radial part of a value line, as a share of the radius. */
    public void setValueLinePart1Length(float length) { mPart1Length = length; }
    public float getValueLinePart1Length() { return mPart1Length; }

    /** Gap (dp) between the outer end of a value line and its value. */
    public void setValueLinePart2Offset(float offsetDp) { mPart2Offset = offsetDp; }
    public float getValueLinePart2Offset() { return mPart2Offset; }

    /** The horizontal part of a value line runs to the chart's left or right edge. */
    public void setValueLineAlignParent(boolean enabled) { mLineAlignParent = enabled; }
    public boolean isValueLineAlignParent() { return mLineAlignParent; }

    /** Values are drawn only for slices whose share of the pie (0..1) is at least this. */
    public void setDrawValuesAbove(float share) { mDrawValuesAbove = share; }
    public float getDrawValuesAbove() { return mDrawValuesAbove; }

    public void setYValuePosition(ValuePosition position) { mYValuePosition = position; }
    public ValuePosition getYValuePosition() { return mYValuePosition; }

    /** When set, each value is shown by this marker at the end of its value line instead of as text. */
    public void setValueMarker(IMarker marker) { mValueMarker = marker; }
    public IMarker getValueMarker() { return mValueMarker; }
}
