/*
 * Linear layout manager whose smooth-scroll requests jump without animation and set the target
 * item near the middle of the RecyclerView.
 */
package com.sunmi.storepatrol.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置RecyclerView的滚动至中间位置，左侧Group要求其子项居中
 */
public class Group1LayoutManager extends LinearLayoutManager {
    /**
     * Last position scrolled to, starting at 0, so a request for position 0 before any other
     * scroll does nothing and repeated requests for one position are skipped.
     */
    private int position;

    public Group1LayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Group1LayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public Group1LayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (this.position != position) {
            this.position = position;
            // Centers the item on the assumption that it is as tall as the first attached child: a
            // 600px list with 100px rows gives an offset of 300 - 50 = 250. At least one child
            // must be attached.
            super.scrollToPositionWithOffset(position, recyclerView.getHeight() / 2 - recyclerView.getChildAt(0).getHeight() / 2);
        }
    }
}
