/*
 * Draws one device row in a shop's device grid, dimming offline devices and showing a checkbox in
 * edit mode. Edit mode is held in this item type, not in the device, and toggling it redraws the
 * whole adapter.
 */
package com.sunmi.assistant.device.type;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.sunmi.assistant.R;

import sunmi.common.base.recycle.BaseRecyclerAdapter;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.data.model.SmDevice;

public class ShopDeviceType extends ItemType<SmDevice, BaseViewHolder<SmDevice>> {

    private static final float ALPHA_ONLINE = 1.0f;
    private static final float ALPHA_OFFLINE = 0.4f;

    /**
     * Shared by every row this type binds.
     */
    private boolean isEditable;

    public void setEditable(boolean editable) {
        // Returns early when the mode is unchanged, so repeated calls don't refresh the list.
        // Otherwise every row rebinds to show or hide its checkbox.
        if (isEditable == editable) {
            return;
        }
        isEditable = editable;
        BaseRecyclerAdapter<SmDevice> adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<SmDevice> holder, SmDevice item, int position) {
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvSubTitle = holder.getView(R.id.tvSubTitle);
        ImageView ivImage = holder.getView(R.id.ivImage);
        CheckBox cbCheck = holder.getView(R.id.cbCheck);

        // Only OFFLINE and UNKNOWN count as offline. For those, the title, subtitle and image are
        // dimmed to 0.4, and every other status shows at full opacity.
        boolean offline = item.getStatus() == DeviceStatus.OFFLINE.ordinal() || item.getStatus() == DeviceStatus.UNKNOWN.ordinal();
        tvTitle.setAlpha(offline ? ALPHA_OFFLINE : ALPHA_ONLINE);
        tvSubTitle.setAlpha(offline ? ALPHA_OFFLINE : ALPHA_ONLINE);
        ivImage.setAlpha(offline ? ALPHA_OFFLINE : ALPHA_ONLINE);
        tvTitle.setText(TextUtils.isEmpty(item.getName()) ? item.getSn() : item.getName());
        tvSubTitle.setText(item.getDisplayModel());
        Glide.with(ivImage)
                .load(TextUtils.isEmpty(item.getImgUrl()) ? R.mipmap.unknown : item.getImgUrl())
                .placeholder(R.drawable.ic_logo)
                .into(ivImage);

        if (isEditable) {
            cbCheck.setVisibility(View.VISIBLE);
            // The checkbox shows the device's own checked flag. This method only displays the flag
            // and does not change it.
            cbCheck.setChecked(item.isChecked());
        } else {
            cbCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.device_item_shop_device;
    }
}
