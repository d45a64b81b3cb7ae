// Stands in for MPAndroidChart (com.github.mikephil.charting): draws a chart's data, its highlighted values and value texts.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {
    protected final ViewPortHandler mViewPortHandler;

    public DataRenderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Drawn clipped to the content area. */
    public abstract void drawData(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    public abstract void drawValues(Canvas c);

    protected static float dp(float dp) {
        return Utils.convertDpToPixel(dp);
    }
}
