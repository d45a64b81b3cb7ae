/*
 * Binds one list row per SnapshotGroup: a "date | device" title above a nested four-column grid of
 * that group's media thumbnails. The nested adapter is created once per row holder, stored on it,
 * and rebound to the new group on every bind. Tapping a thumbnail sends the media item, the
 * group's row position and its position in the grid to the presenter's gotoDetailPage. Thumbnails
 * are loaded with Glide and cleared when their cell is recycled.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.SnapshotGroup;
import com.sunmi.storepatrol.data.model.SnapshotMedia;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;

import java.util.Calendar;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.utils.DateTimeUtils;

public class SnapshotListAdapter extends SimpleArrayAdapter<SnapshotGroup> {

    private static final String KEY_ADAPTER = "adapter";

    /**
     * A single Calendar is shared by every bind, so it is reset with setTimeInMillis each time
     * instead of being allocated per row.
     */
    private final Calendar temp = Calendar.getInstance();
    /**
     * One decoration instance is shared by all the nested grids.
     */
    private final GapDecoration decoration;

    private final SnapshotListPresenter presenter;
    private final SnapshotShop shop;
    private final SnapshotTask task;

    public SnapshotListAdapter(Context context, SnapshotListPresenter presenter, SnapshotShop shop, SnapshotTask task) {
        super();
        this.presenter = presenter;
        this.shop = shop;
        this.task = task;
        decoration = new GapDecoration(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_snapshot_list;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<SnapshotGroup> holder, SnapshotGroup item, int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        RecyclerView rvMediaList = (RecyclerView) holder.getView(R.id.rvMediaList);

        // The group time is in seconds and is scaled to milliseconds; for example, 60 becomes
        // 60000.
        long timestamp = item.getDateTime() * 1000L;
        temp.setTimeInMillis(timestamp);
        String date;
        // Today's groups show the localised "today" string, and other days show yyyy-MM-dd.
        if (DateTimeUtils.isToday(temp)) {
            date = holder.getContext().getString(R.string.snapshot_list_today);
        } else {
            date = DateTimeUtils.format("yyyy-MM-dd", timestamp);
        }
        tvTitle.setText(String.format("%s | %s", date, item.getDeviceName()));

        // The nested adapter is kept under a tag on the holder. Only the first bind sets the
        // layout manager, the decoration and the adapter, so a recycled holder never adds the
        // decoration twice, which would stack the gaps.
        SnapshotMediaAdapter adapter = (SnapshotMediaAdapter) holder.getTag(KEY_ADAPTER);
        if (adapter == null) {
            adapter = new SnapshotMediaAdapter();
            holder.putTag(KEY_ADAPTER, adapter);
            rvMediaList.setLayoutManager(new GridLayoutManager(holder.getContext(), 4));
            rvMediaList.addItemDecoration(decoration);
            rvMediaList.setAdapter(adapter);
        }
        // Every bind replaces the grid's data and the stored row position, so a reused holder
        // shows its new group.
        adapter.setGroup(item, position);
    }

    private class SnapshotMediaAdapter extends SimpleArrayAdapter<SnapshotMedia> {

        private SnapshotGroup group;
        private int groupPos;

        public SnapshotMediaAdapter() {
            super();
            // The listener reads groupPos when the click happens, so after a rebind clicks report
            // the current group's position.
            setOnItemClickListener((holder, item, position) ->
                    presenter.gotoDetailPage(holder.getContext(), item, groupPos, position));
        }

        public void setGroup(SnapshotGroup group, int groupPos) {
            this.group = group;
            this.groupPos = groupPos;
            setData(group.getSnapshotList());
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_snapshot_media_list;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<SnapshotMedia> holder, SnapshotMedia item, int position) {
            ImageView ivThumbnail = (ImageView) holder.getView(R.id.ivThumbnail);
            ImageView ivPlay = (ImageView) holder.getView(R.id.ivPlay);
            TextView tvTag = (TextView) holder.getView(R.id.tvTag);
            TextView tvTime = (TextView) holder.getView(R.id.tvTime);
            // The problem tag (mark status 2) takes precedence over the to-do tag (task status 0);
            // any other media shows no tag.
            if (item.getMarkStatus() == 2) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setBackgroundResource(R.drawable.bg_snapshot_media_tag_problem);
                tvTag.setText(R.string.snapshot_filter_status_problem);
            } else if (item.getTaskStatus() == 0) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setBackgroundResource(R.drawable.bg_snapshot_media_tag_todo);
                tvTag.setText(R.string.snapshot_filter_status_todo);
            } else {
                tvTag.setVisibility(View.GONE);
            }
            // Snapshot times are in seconds and are shown as 12-hour clock times with AM/PM.
            tvTime.setText(DateTimeUtils.format("hh:mm a", item.getSnapshotTime() * 1000L));
            // Cronjob type 1 shows an image thumbnail; any other type gets the video placeholder
            // and a visible play icon.
            boolean isImage = task.getCronjobType() == 1;
            if (isImage) {
                ivThumbnail.setBackgroundResource(R.drawable.bg_image_placeholder_r6);
                ivPlay.setVisibility(View.GONE);
                Glide.with(ivThumbnail)
                        .load(item.getThumbUrl())
                        .placeholder(R.drawable.ic_logo)
                        .centerCrop()
                        .into(ivThumbnail);
            } else {
                ivThumbnail.setBackgroundResource(R.drawable.bg_patrol_snapshot_video_placeholder);
                ivPlay.setVisibility(View.VISIBLE);
                Glide.with(ivThumbnail)
                        .load(item.getThumbUrl())
                        .placeholder(R.drawable.bg_patrol_snapshot_video_placeholder)
                        .centerCrop()
                        .into(ivThumbnail);
            }
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder<SnapshotMedia> holder) {
            ImageView ivThumbnail = (ImageView) holder.getView(R.id.ivThumbnail);
            // Cancels any pending load and releases the image, so a recycled cell does not flash a
            // stale thumbnail.
            Glide.with(ivThumbnail).clear(ivThumbnail);
        }
    }

    private static class GapDecoration extends RecyclerView.ItemDecoration {

        private final int gap;

        public GapDecoration(Context context) {
            this.gap = (int) context.getResources().getDimension(R.dimen.dp_4);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every cell gets 4dp on each side, so neighbouring cells end up 8dp apart and the
            // outer edges 4dp in.
            outRect.set(gap, gap, gap, gap);
        }
    }
}
