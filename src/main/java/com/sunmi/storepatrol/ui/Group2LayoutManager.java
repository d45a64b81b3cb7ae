/*
 * Linear layout manager whose smooth-scroll requests jump straight to the target item without
 * animation.
 */
package com.sunmi.storepatrol.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 右侧Group滚动时将目标子项直接定位到顶部
 */
public class Group2LayoutManager extends LinearLayoutManager {

    public Group2LayoutManager(Context context) {
        super(context);
    }

    public Group2LayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Offset 0 pins the item's start edge to the top, and each request is applied, even a
        // repeat of the last position.
        super.scrollToPositionWithOffset(position, 0);
    }

}
