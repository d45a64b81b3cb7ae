/*
 * Renders one shop card in the company device list: a title, a device count and a nested
 * three-column grid of that shop's entries. onCreateViewHolder builds the nested adapter, grid and
 * spacing once per holder, and onBindViewHolder only swaps the data list into that adapter, so a
 * recycled card reuses its grid. Device entries are drawn by DeviceItemType and other entries by
 * the full-width DeviceDenyType. The device click listener is read when a holder is created, so
 * setOnDeviceClickListener must be called before the list creates its cards.
 */
package com.sunmi.assistant.device.type;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.assistant.R;
import com.sunmi.assistant.device.model.CompanyDeviceShopModel;

import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.listener.OnItemClickListener;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.data.model.SmDevice;

public class CompanyDeviceShopType extends ItemType<CompanyDeviceShopModel, BaseViewHolder<CompanyDeviceShopModel>> {

    private static final int SPAN_COUNT = 3;
    private static final float ALPHA_ONLINE = 1.0f;
    private static final float ALPHA_OFFLINE = 0.4f;

    /**
     * Copied into each nested DeviceItemType when a holder is created. Changing it later does not
     * reach cards that already exist.
     */
    private OnItemClickListener<SmDevice> listener;

    @NonNull
    @Override
    public BaseViewHolder<CompanyDeviceShopModel> onCreateViewHolder(
            @NonNull View v, @NonNull ItemType<CompanyDeviceShopModel, BaseViewHolder<CompanyDeviceShopModel>> itemType) {
        BaseViewHolder<CompanyDeviceShopModel> holder = new BaseViewHolder<>(v, itemType);
        Context context = holder.getContext();
        int ptDp4 = (int) context.getResources().getDimension(R.dimen.dp_4);
        RecyclerView rvList = holder.getView(R.id.rvList);
        DeviceItemType deviceItemType = new DeviceItemType();
        deviceItemType.setOnItemClickListener(listener);
        BaseArrayAdapter<Object> adapter = new BaseArrayAdapter<>();
        // SmDevice entries use the device cell. DeviceDenyType is registered for Object, the
        // element type of the model's list.
        adapter.register(SmDevice.class, deviceItemType);
        adapter.register(Object.class, new DeviceDenyType());
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        // Each position takes the span its item type reports, so a DeviceDenyType entry, whose
        // span is SPAN_COUNT, fills a whole row of three.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemType(position).getSpanSize();
            }
        });
        rvList.setLayoutManager(layoutManager);
        rvList.addItemDecoration(new Divider(ptDp4));
        rvList.setAdapter(adapter);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<CompanyDeviceShopModel> holder,
                                 CompanyDeviceShopModel item, int position) {
        Context context = holder.getContext();
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvCount = holder.getView(R.id.tvCount);
        RecyclerView rvList = holder.getView(R.id.rvList);
        tvTitle.setText(item.getShopName());
        // A negative count, such as the -1 default, is shown as "--" instead of a number.
        String count = item.getCount() >= 0 ? String.valueOf(item.getCount()) : "--";
        tvCount.setText(context.getString(R.string.device_tip_device_count, count));
        RecyclerView.Adapter<?> adapter = rvList.getAdapter();
        // Reuses the adapter set in onCreateViewHolder. The instanceof check skips the update if
        // the view holds some other adapter.
        if (adapter instanceof BaseArrayAdapter) {
            @SuppressWarnings("unchecked")
            BaseArrayAdapter<Object> dataAdapter = (BaseArrayAdapter<Object>) adapter;
            dataAdapter.setData(item.getList());
        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.device_item_company_shop;
    }

    public void setOnDeviceClickListener(OnItemClickListener<SmDevice> listener) {
        this.listener = listener;
    }

    /**
     * Gives every cell the same left, right and bottom offset and no top offset. With a 4 px
     * divider, neighbouring cells sit 8 px apart, edge cells are 4 px from the grid edge, and rows
     * are 4 px apart.
     */
    private static class Divider extends RecyclerView.ItemDecoration {
        private int divider;

        public Divider(int divider) {
            this.divider = divider;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(divider, 0, divider, divider);
        }
    }

    private static class DeviceItemType extends ItemType<SmDevice, BaseViewHolder<SmDevice>> {
        @Override
        public int getLayoutId(int i) {
            return R.layout.device_item_company_shop_item;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<SmDevice> holder, SmDevice smDevice, int i) {
            Context context = holder.getContext();
            View itemView = holder.itemView;
            ImageView ivImage = holder.getView(R.id.ivImage);
            TextView tvName = holder.getView(R.id.tvName);
            // An entry without a serial number is drawn as an add-device cell, at full opacity
            // with the disabled text colour and the add icon.
            if (TextUtils.isEmpty(smDevice.getSn())) {
                itemView.setAlpha(ALPHA_ONLINE);
                tvName.setText(R.string.str_add_device);
                tvName.setTextColor(ContextCompat.getColor(context, R.color.text_disable));
                Glide.with(ivImage)
                        .load(R.drawable.ic_add_small)
                        .placeholder(R.drawable.ic_logo)
                        .into(ivImage);
            } else {
                // Only ONLINE and EXCEPTION stay fully opaque here, and every other status is
                // dimmed to 0.4. ShopDeviceType differs and dims only OFFLINE and UNKNOWN.
                itemView.setAlpha(
                        smDevice.getStatus() == DeviceStatus.ONLINE.ordinal()
                                || smDevice.getStatus() == DeviceStatus.EXCEPTION.ordinal()
                                ? ALPHA_ONLINE : ALPHA_OFFLINE);
                // The name falls back to the serial number. The image falls back to the
                // unknown-device picture when no URL is set.
                tvName.setText(TextUtils.isEmpty(smDevice.getName()) ? smDevice.getSn() : smDevice.getName());
                tvName.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                Glide.with(ivImage)
                        .load(TextUtils.isEmpty(smDevice.getImgUrl()) ? R.mipmap.unknown : smDevice.getImgUrl())
                        .placeholder(R.drawable.ic_logo)
                        .into(ivImage);
            }
        }
    }

    /**
     * Full-width cell with a fixed layout and no bound data, so every item routed here looks the
     * same.
     */
    private static class DeviceDenyType extends ItemType<Object, BaseViewHolder<Object>> {
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.device_item_company_shop_empty;
        }

        @Override
        public int getSpanSize() {
            return SPAN_COUNT;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<Object> holder, Object item, int position) {
        }
    }
}
