// Stand-in for happy-bubble's BubbleLayout (com.xujiaji.happybubble): a FrameLayout drawn as a
// rounded bubble with a triangular "look" on its top edge pointing at the clicked view.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mBubbleRadius;
    private int mLookLength;
    private int mLookWidth;
    /** Centre of the look along the top edge; negative means the middle of the bubble. */
    private int mLookPosition = -1;

    public BubbleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setBubbleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setBubbleRadius(int radius) {
        mBubbleRadius = radius;
        updatePadding();
    }

    public void setLookLength(int length) {
        mLookLength = length;
        updatePadding();
    }

    public void setLookWidth(int width) {
        mLookWidth = width;
        invalidate();
    }

    void setLookPosition(int x) {
        mLookPosition = x;
        invalidate();
    }

    private void updatePadding() {
        // The content keeps clear of the look and the rounded corners.
        int pad = mBubbleRadius / 2;
        setPadding(pad, mLookLength + pad, pad, pad);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float lookX = mLookPosition < 0 ? w / 2f : mLookPosition;
        lookX = Math.max(mBubbleRadius + mLookWidth / 2f, Math.min(w - mBubbleRadius - mLookWidth / 2f, lookX));
        mPath.reset();
        mPath.addRoundRect(new RectF(0, mLookLength, w, h), mBubbleRadius, mBubbleRadius, Path.Direction.CW);
        mPath.moveTo(lookX - mLookWidth / 2f, mLookLength);
        mPath.lineTo(lookX, 0);
        mPath.lineTo(lookX + mLookWidth / 2f, mLookLength);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
