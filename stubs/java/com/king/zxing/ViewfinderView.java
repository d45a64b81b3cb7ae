// Stand-in for zxing-lite 1.x's ViewfinderView (com.king.zxing): dims the preview around a
// centred scan frame, marks its corners and writes a label under it.
package com.king.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ViewfinderView extends View {

    /** Share of the shorter side the scan frame takes. */
    static final float FRAME_RATIO = 0.625f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private String mLabelText;

    /**
     * None of the view's custom attributes are read, unlike the library's view, which takes its
     * look from them; the label comes only from setLabelText.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setLabelText(String labelText) {
        mLabelText = labelText;
        invalidate();
    }

    /**
     * Draws a still frame, whereas the library's view also animates a scan line inside it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int size = (int) (Math.min(w, h) * FRAME_RATIO);
        mFrame.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        mPaint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mPaint);
        mPaint.setColor(Color.WHITE);
        int len = size / 10;
        int t = Math.max(2, size / 80);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + len, mFrame.top + t, mPaint);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + t, mFrame.top + len, mPaint);
        canvas.drawRect(mFrame.right - len, mFrame.top, mFrame.right, mFrame.top + t, mPaint);
        canvas.drawRect(mFrame.right - t, mFrame.top, mFrame.right, mFrame.top + len, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - t, mFrame.left + len, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - len, mFrame.left + t, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - len, mFrame.bottom - t, mFrame.right, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - t, mFrame.bottom - len, mFrame.right, mFrame.bottom, mPaint);
        if (mLabelText != null) {
            canvas.drawText(mLabelText, w / 2f, mFrame.bottom + mPaint.getTextSize() * 2, mPaint);
        }
    }
}
