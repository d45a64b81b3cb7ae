/*
 * Adapter for a strip of patrol screenshots. Each item is either a captured image, shown with a
 * delete control, or an empty slot for taking a snapshot. Glide loads each image, and the load is
 * cleared when its cell is recycled.
 */
package com.sunmi.storepatrol.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.PatrolImage;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;

public class LiveScreenshotImageAdapter extends SimpleArrayAdapter<PatrolImage> {
    @Override
    public int getLayoutId() {
        return R.layout.item_patrol_image;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<PatrolImage> holder, PatrolImage item, int adapterPosition) {
        ImageView ivImage = holder.getView(R.id.ivImage);
        ImageView ivDelete = holder.getView(R.id.ivDelete);
        TextView tvTakeSnapshot = holder.getView(R.id.tvTakeSnapshot);
        View regionDelete = holder.getView(R.id.regionDelete);
        // Both branches set the state of every view, because a recycled cell may have last shown
        // the other kind of item.
        if (item.isImage()) {
            // Removes the snapshot-slot background, so only the loaded image shows.
            ivImage.setBackground(null);
            Glide.with(holder.getContext()).load(item.getPath()).centerCrop().into(ivImage);
            tvTakeSnapshot.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            regionDelete.setVisibility(View.VISIBLE);
        } else {
            ivImage.setBackgroundResource(R.drawable.bg_patrol_take_snapshot);
            // Removes any image left over from an earlier bind of this cell.
            ivImage.setImageDrawable(null);
            tvTakeSnapshot.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            regionDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder<PatrolImage> holder) {
        ImageView ivImage = holder.getView(R.id.ivImage);
        // Cancels any pending load and releases the image, so an old result cannot land in the
        // cell once it is reused.
        Glide.with(holder.getContext()).clear(ivImage);
    }
}
