// Stand-in for happy-bubble's BubbleDialog (com.xujiaji.happybubble): a dialog holding a
// BubbleLayout with the given content, shown next to the clicked view.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    /**
     * Only BOTTOM exists in this stub; the happy-bubble library's Position also has LEFT, TOP and
     * RIGHT.
     */
    public enum Position {
        /** Below the clicked view, the look pointing up at it. */
        BOTTOM
    }

    private BubbleLayout mBubbleLayout;
    private View mContentView;
    private View mClickedView;
    private int mOffsetY;
    private Position mPosition = Position.BOTTOM;
    private boolean mContentSet;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        mBubbleLayout = bubbleLayout;
        return this;
    }

    public BubbleDialog addContentView(View view) {
        mContentView = view;
        return this;
    }

    /**
     * @param offsetY extra vertical distance from the clicked view, in dp
     */
    public BubbleDialog setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        mPosition = position;
        return this;
    }

    /** No dimming behind the bubble. */
    public BubbleDialog setTransParentBackground() {
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        mClickedView = view;
        return this;
    }

    @Override
    public void show() {
        if (!mContentSet) {
            if (mBubbleLayout == null) {
                mBubbleLayout = new BubbleLayout(getContext());
            }
            if (mContentView != null) {
                mBubbleLayout.addView(mContentView);
            }
            setContentView(mBubbleLayout);
            mContentSet = true;
        }
        placeNextToClickedView();
        super.show();
    }

    private void placeNextToClickedView() {
        Window window = getWindow();
        if (window == null || mClickedView == null) {
            return;
        }
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mBubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleWidth = mBubbleLayout.getMeasuredWidth();
        int[] location = new int[2];
        mClickedView.getLocationOnScreen(location);
        int anchorCenterX = location[0] + mClickedView.getWidth() / 2;
        int x = Math.max(0, Math.min(screenWidth - bubbleWidth, anchorCenterX - bubbleWidth / 2));
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mOffsetY,
                getContext().getResources().getDisplayMetrics());
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = x;
        if (mPosition == Position.BOTTOM) {
            params.y = location[1] + mClickedView.getHeight() + offset;
            mBubbleLayout.setLookPosition(anchorCenterX - x);
        }
        window.setAttributes(params);
    }
}
