/*
 * Draws the selected point of a line chart as a coloured dot inside a white ring, then the
 * inherited title, value and time box above it.
 */
package com.sunmi.business.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The bar marker plus a ringed dot in the line's colour on the selected point.
 */
public class LineChartMarkerView extends BarChartMarkerView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays black until setPointColor is called, so callers should pass the line's colour.
     */
    private int pointColor = Color.BLACK;

    public LineChartMarkerView(Context context, IMarkerFormatter formatter) {
        super(context, formatter);
    }

    public void setPointColor(int color) {
        this.pointColor = color;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // Worked example: a gap of 16 px gives a white disc of radius 8 and a coloured disc of 4.8
        // on top of it, which leaves a white ring. The box is drawn after, so it sits over the
        // dot.
        float radius = gap / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(posX, posY, radius, paint);
        paint.setColor(pointColor);
        canvas.drawCircle(posX, posY, radius * 0.6f, paint);
        super.draw(canvas, posX, posY);
    }
}
