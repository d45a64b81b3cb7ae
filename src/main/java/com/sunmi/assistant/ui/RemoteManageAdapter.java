/*
 * Binds each RemoteManageItem's image and text into a row, and provides an item decoration that
 * puts fixed spacing around every item.
 */
package com.sunmi.assistant.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.data.RemoteManageItem;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;

public class RemoteManageAdapter extends SimpleArrayAdapter<RemoteManageItem> {
    @Override
    public void setupView(@NonNull BaseViewHolder<RemoteManageItem> holder, RemoteManageItem item, int position) {
        ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
        TextView tvContent = (TextView) holder.getView(R.id.tvContent);
        ivIcon.setImageResource(item.getImageId());
        tvContent.setText(item.getContent());
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the ivIcon and tvContent views that setupView looks up.
        return R.layout.operate_item_remote_manage;
    }

    /**
     * Spacing is applied to every side of every item, so adjacent items are separated by twice the
     * per-side value.
     */
    public static class Divider extends RecyclerView.ItemDecoration {
        private int topAndBottom;
        private int startAndEnd;

        public Divider(int topAndBottom, int startAndEnd) {
            this.topAndBottom = topAndBottom;
            this.startAndEnd = startAndEnd;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Example: with topAndBottom 8, two stacked rows are 16 px apart, while the first and
            // last rows are 8 px from the list's edges.
            outRect.set(startAndEnd, topAndBottom, startAndEnd, topAndBottom);
        }
    }
}
