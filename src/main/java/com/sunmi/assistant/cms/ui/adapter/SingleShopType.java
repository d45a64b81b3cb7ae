/*
 * Binds one device row for the single-shop list, showing an image, a name and a status line whose
 * text and colour follow the device's active and show states.
 */
package com.sunmi.assistant.cms.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsDevice;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;

public class SingleShopType extends ItemType<CmsDevice, BaseViewHolder<CmsDevice>> {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.cms_item_device_single_device;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<CmsDevice> holder, CmsDevice object,
            int position) {
        Context context = holder.getContext();
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvSubTitle = holder.getView(R.id.tvSubTitle);
        ImageView imageView = holder.getView(R.id.ivImage);
        CheckBox cbCheck = holder.getView(R.id.cbCheck);

        // Only active status 1 counts as online. Offline rows dim the title, subtitle and image to
        // 0.4 opacity.
        boolean isOnline = object.getActiveStatus() == 1;

        tvTitle.setAlpha(isOnline ? ALPHA_ONLINE : ALPHA_OFFLINE);
        tvSubTitle.setAlpha(isOnline ? ALPHA_ONLINE : ALPHA_OFFLINE);
        imageView.setAlpha(isOnline ? ALPHA_ONLINE : ALPHA_OFFLINE);

        Glide.with(imageView).load(TextUtils.isEmpty(object.getImgUrl()) ? R.mipmap.unknown :
                object.getImgUrl()).placeholder(R.drawable.ic_logo).into(imageView);

        // Falls back to the serial number when the device name is empty.
        tvTitle.setText(TextUtils.isEmpty(object.getDeviceName()) ? object.getSn() : object.getDeviceName());
        // Orange marks an online device with show status 2. Any show value other than 1 or 2 still
        // gets the not-showing text, but in caption colour. Offline devices get the offline text
        // whatever their show status.
        if (isOnline && object.getShowStatus() == 2) {
            tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
        } else {
            tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.text_caption));
        }
        tvSubTitle.setText(!isOnline ? R.string.device_status_offline :
                (object.getShowStatus() == 1 ? R.string.cms_status_has_show :
                        R.string.cms_status_no_show));
    }

    private static final float ALPHA_ONLINE = 1.0f;
    private static final float ALPHA_OFFLINE = 0.4f;
}
