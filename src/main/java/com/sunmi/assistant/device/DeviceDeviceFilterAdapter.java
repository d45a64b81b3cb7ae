/*
 * Binds device-type filter entries to rows of the filter list.
 */
package com.sunmi.assistant.device;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.assistant.R;
import com.sunmi.assistant.device.model.DeviceTypeFilterItem;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;

public class DeviceDeviceFilterAdapter extends SimpleArrayAdapter<DeviceTypeFilterItem> {
    @Override
    public void setupView(@NonNull BaseViewHolder<DeviceTypeFilterItem> holder, DeviceTypeFilterItem item, int position) {
        TextView itemView = holder.getView(R.id.tvItem);
        // An entry with id 0 is the "all devices" choice, so it shows a localized label instead of
        // its own name.
        itemView.setText(item.getId() == 0
                ? holder.getContext().getString(R.string.device_filter_all_device)
                : item.getItemName());
        // The checked state is applied as the view's selected state, and the row layout's
        // selectors can style the chosen filter from it.
        itemView.setSelected(item.isChecked());
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_shop_device_filter_item;
    }
}
