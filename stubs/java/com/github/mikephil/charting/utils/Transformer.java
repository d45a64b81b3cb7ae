// Stands in for MPAndroidChart (com.github.mikephil.charting): maps chart values to pixels in the content area and back.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXRange = xMax - xMin == 0 ? 1f : xMax - xMin;
        mYMin = yMin;
        mYRange = yMax - yMin == 0 ? 1f : yMax - yMin;
    }

    /**
     * The mapping is linear, with no zoom or pan, unlike the library, whose mapping also applies
     * the viewport's touch matrix.
     */
    public float xToPixel(float x) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + (x - mXMin) / mXRange * r.width();
    }

    public float yToPixel(float y) {
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - (y - mYMin) / mYRange * r.height();
    }

    public float pixelToX(float px) {
        RectF r = mViewPortHandler.getContentRect();
        return r.width() == 0 ? mXMin : mXMin + (px - r.left) / r.width() * mXRange;
    }
}
