package com.sunmi.ipc.cash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame drawn over the video around the cash box, shown while an abnormal video plays.
 */
public class CashBoxView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CashBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
    }
}
