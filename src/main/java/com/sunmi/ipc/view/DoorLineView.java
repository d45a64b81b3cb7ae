package com.sunmi.ipc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The shop door's line drawn over the picture with one finger, from where it goes down to where
 * it comes up. The ends are kept as fractions of the view's size (0..1).
 */
public class DoorLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] line;

    public DoorLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(6);
    }

    /**
     * {startX, startY, endX, endY} as fractions, or null when nothing is drawn.
     */
    public float[] getLine() {
        return line;
    }

    public void clear() {
        line = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() / Math.max(1, getWidth()), y = event.getY() / Math.max(1, getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            line = new float[]{x, y, x, y};
        } else if (line != null && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)) {
            line[2] = x;
            line[3] = y;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (line != null) {
            canvas.drawLine(line[0] * getWidth(), line[1] * getHeight(), line[2] * getWidth(), line[3] * getHeight(), paint);
        }
    }
}
