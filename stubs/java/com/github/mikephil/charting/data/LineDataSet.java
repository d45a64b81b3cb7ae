// Stands in for MPAndroidChart (com.github.mikephil.charting): a line series and how its line, fill and highlight look.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float mLineWidth = 1f;
    private boolean mDrawCircles = true;
    private boolean mDrawHorizontalHighlight = true;
    private float mHighlightLineWidth = 0.5f;
    private DashPathEffect mHighlightDash;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private boolean mLineContinuous = true;
    private float mLinePhase = 1f;

    public LineDataSet(List<? extends Entry> values, String label) {
        super(values, label);
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlight = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return mDrawHorizontalHighlight;
    }

    /** Highlight line width in dp. */
    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    /** Dash and gap lengths in pixels. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffectHighlight() {
        return mHighlightDash;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    /** Drawn under the line, clipped to the area between the line and the bottom of the chart. */
    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    /**
     * Continuous joins every entry; otherwise the line breaks where neighbouring entries are more
     * than one x step apart (an hour or day with no entry).
     */
    public void setLineContinuous(boolean continuous) {
        mLineContinuous = continuous;
    }

    public boolean isLineContinuous() {
        return mLineContinuous;
    }

    /** Share (0..1) of the set's x span drawn, from its first entry; 1 draws the whole line. */
    public void setLinePhase(float phase) {
        mLinePhase = phase;
    }

    public float getLinePhase() {
        return mLinePhase;
    }
}
