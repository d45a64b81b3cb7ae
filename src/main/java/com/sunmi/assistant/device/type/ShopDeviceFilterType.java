/*
 * Binds the header above a shop's device grid. It shows a title naming the checked device-type
 * filter with its count, and a multi-view live button for cameras. The header spans two grid
 * columns.
 */
package com.sunmi.assistant.device.type;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.assistant.R;
import com.sunmi.assistant.device.model.DeviceTypeFilterItem;
import com.sunmi.assistant.device.model.ShopDeviceFilterModel;
import com.sunmi.ipc.view.activity.MultiChannelLiveActivity_;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;

public class ShopDeviceFilterType extends ItemType<ShopDeviceFilterModel, BaseViewHolder<ShopDeviceFilterModel>> {

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<ShopDeviceFilterModel> holder, ShopDeviceFilterModel item, int position) {
        TextView tvFilterTitle = holder.getView(R.id.tvFilterTitle);
        // The first checked entry sets the title, with its count in brackets, and an entry with id
        // 0 uses the all-devices string. If no entry is checked, the title text is left as it was.
        for (DeviceTypeFilterItem deviceTypeFilterItem : item.getItems()) {
            if (deviceTypeFilterItem.isChecked()) {
                String title = deviceTypeFilterItem.getId() == 0 ? holder.getContext().getString(R.string.device_filter_all_device) : deviceTypeFilterItem.getItemName();
                tvFilterTitle.setText(title + " (" + deviceTypeFilterItem.getCount() + ")");
                break;
            }
        }
        // A shop with several cameras can watch them together.
        int cameras = 0;
        // If several entries have the IPC category, the count of the last one is used.
        for (DeviceTypeFilterItem filterItem : item.getItems()) {
            if ("IPC".equals(filterItem.getCategory())) {
                cameras = filterItem.getCount();
            }
        }
        View multiLive = holder.getView(R.id.tvMultiLive);
        // The button shows only for two or more cameras. It opens the multi-channel live screen.
        multiLive.setVisibility(cameras > 1 ? View.VISIBLE : View.GONE);
        multiLive.setOnClickListener(v -> MultiChannelLiveActivity_.intent(v.getContext()).start());
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.device_item_shop_device_filter;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
