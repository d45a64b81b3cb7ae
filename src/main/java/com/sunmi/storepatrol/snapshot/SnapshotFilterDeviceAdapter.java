/*
 * Dropdown adapter that picks which devices a snapshot list is filtered by. The title reports
 * none, some or all of the adapter's data as selected. In the content panel, the reset button
 * toggles between select-all and clear, OK is enabled only when something is selected, and OK
 * hands the selection to the listener. Each row shows the device icon, its name and its checked
 * state.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.SnapshotFilterDevice;

import java.util.List;

import sunmi.common.view.DropdownMenuNew;

public class SnapshotFilterDeviceAdapter
        extends DropdownMenuNew.Adapter<SnapshotFilterDevice> {

    /**
     * May be null, in which case OK does nothing.
     */
    private OnDeviceSelectedListener listener;

    public SnapshotFilterDeviceAdapter(Context context) {
        super(context, R.layout.dropdown_title_new, R.layout.dropdown_snapshot_device_item);
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setupTitle(@NonNull DropdownMenuNew.ViewHolder<SnapshotFilterDevice> holder, @NonNull List<SnapshotFilterDevice> selected) {
        TextView tvTitle = (TextView) holder.getView(R.id.dropdown_title);
        // For example, 3 of 5 selected shows the partial text with 3 and highlights the title,
        // while 5 of 5 shows the "all" text unhighlighted. The title is highlighted only when the
        // filter narrows the list.
        if (selected.isEmpty()) {
            tvTitle.setText(R.string.snapshot_filter_device_none);
            tvTitle.setSelected(true);
        } else if (selected.size() < getData().size()) {
            tvTitle.setText(holder.getContext().getString(R.string.snapshot_filter_device_part, selected.size()));
            tvTitle.setSelected(true);
        } else {
            tvTitle.setText(R.string.snapshot_filter_device_all);
            tvTitle.setSelected(false);
        }
    }

    @Override
    protected void setupContent(@NonNull DropdownMenuNew.ViewHolder<SnapshotFilterDevice> holder, @NonNull List<SnapshotFilterDevice> selected) {
        TextView tvReset = (TextView) holder.getView(R.id.tvReset);
        TextView tvOk = (TextView) holder.getView(R.id.tvOk);
        // The label reflects the selection at the time setupContent ran.
        if (selected.size() == getData().size()){
            tvReset.setText(R.string.snapshot_filter_select_clear);
        } else {
            tvReset.setText(R.string.snapshot_filter_select_all);
        }
        tvOk.setEnabled(!selected.isEmpty());

        // The choice uses getSelected() at click time rather than the list passed in. A null
        // selection counts as not all, so it selects all.
        tvReset.setOnClickListener(v -> {
            List<SnapshotFilterDevice> list = getSelected();
            if (list != null && list.size() == getData().size()) {
                selectClear();
            } else {
                selectAll();
            }
        });
        holder.getView(R.id.tvOk).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeviceSelected(getSelected());
            }
        });
    }

    @Override
    protected void setupItem(@NonNull DropdownMenuNew.ViewHolder<SnapshotFilterDevice> holder, SnapshotFilterDevice item, int position) {
        ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        CheckBox cbCheck = (CheckBox) holder.getView(R.id.cbCheck);

        Glide.with(ivIcon).load(item.getDeviceIcon()).into(ivIcon);
        tvName.setText(item.getItemName());
        // The check mark comes from the item's own flag.
        cbCheck.setChecked(item.isChecked());
    }

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(List<SnapshotFilterDevice> devices);
    }

}
