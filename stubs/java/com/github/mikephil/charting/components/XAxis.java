// Stands in for MPAndroidChart (com.github.mikephil.charting): the x axis, above or below the content, with its measured label size.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    /** Widest and tallest label in pixels, measured by the x axis renderer. */
    public int mLabelWidth;
    public int mLabelHeight;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
