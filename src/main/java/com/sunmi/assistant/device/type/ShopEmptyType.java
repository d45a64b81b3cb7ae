/*
 * Binds the empty-shop placeholder across two grid columns, showing the add-device button only
 * when the model grants add permission.
 */
package com.sunmi.assistant.device.type;

import android.view.View;

import androidx.annotation.NonNull;

import com.sunmi.assistant.R;
import com.sunmi.assistant.device.model.ShopEmptyModel;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;

public class ShopEmptyType extends ItemType<ShopEmptyModel, BaseViewHolder<ShopEmptyModel>> {
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<ShopEmptyModel> holder, ShopEmptyModel item, int position) {
        holder.getView(R.id.btn_add_device)
                .setVisibility(item.hasAddPermission() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.device_item_shop_empty;
    }

    @Override
    public int getSpanSize() {
        // Takes two columns, the same as ShopDeviceFilterType.
        return 2;
    }
}
