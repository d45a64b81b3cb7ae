/*
 * Binds one row per device with an image, a name, the model and a checkbox. Devices whose status
 * equals the OFFLINE ordinal get their title, subtitle and image dimmed and the row disabled. The
 * checkbox is dimmed when the device is offline or its support flag is 2.
 */
package com.sunmi.pos.ui;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.sunmi.pos.R;
import com.sunmi.pos.data.model.RemoteDevice;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.constant.enums.DeviceStatus;

public class SingleShopDeviceAdapter extends SimpleArrayAdapter<RemoteDevice> {

    private static final float ALPHA_ONLINE = 1f;
    //灰色
    private static final float ALPHA_OFFLINE = 0.4f;

    @Override
    public int getLayoutId() {
        return R.layout.item_single_shop_device;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<RemoteDevice> viewHolder, RemoteDevice remoteDevice, int position) {
        TextView tvTitle = viewHolder.getView(R.id.tvTitle);
        TextView tvSubTitle = viewHolder.getView(R.id.tvSubTitle);
        ImageView ivImage = viewHolder.getView(R.id.ivImage);
        CheckBox cbCheck = viewHolder.getView(R.id.cbCheck);

        boolean offline = remoteDevice.getActiveStatus() == DeviceStatus.OFFLINE.ordinal();
        boolean unSupport = offline || remoteDevice.getIsSupport() == 2;

        tvTitle.setAlpha(offline ? ALPHA_OFFLINE : ALPHA_ONLINE);
        tvSubTitle.setAlpha(offline ? ALPHA_OFFLINE : ALPHA_ONLINE);
        ivImage.setAlpha(offline ? ALPHA_OFFLINE : ALPHA_ONLINE);
        cbCheck.setAlpha(unSupport ? ALPHA_OFFLINE : ALPHA_ONLINE);
        cbCheck.setChecked(remoteDevice.isChecked());

        // Only an offline status disables the row; a device that is online but unsupported stays
        // enabled, with just its checkbox dimmed.
        viewHolder.itemView.setEnabled(!offline);

        // An empty image URL loads the bundled unknown image, with the logo as placeholder while
        // the image loads.
        Glide.with(ivImage)
                .load(TextUtils.isEmpty(remoteDevice.getImgUrl()) ? (Object) R.mipmap.unknown
                        : remoteDevice.getImgUrl())
                .placeholder(R.drawable.ic_logo)
                .into(ivImage);
        // The title falls back to the serial number when the device has no name.
        tvTitle.setText(TextUtils.isEmpty(remoteDevice.getDeviceName()) ? remoteDevice.getSn() :
                remoteDevice.getDeviceName());
        tvSubTitle.setText(remoteDevice.getModel());

    }
}
