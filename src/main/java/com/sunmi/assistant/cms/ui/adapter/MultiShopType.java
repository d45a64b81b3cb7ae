/*
 * Renders one card per shop in a multi-shop device list, with the shop name, a device count and a
 * nested three-column grid of device tiles. Each card's inner adapter, layout manager and spacing
 * are built once, when the holder is created. Binding only swaps in the shop's device list. Tiles
 * dim when the device is not active, and items registered as Object are drawn with a full-width
 * empty layout.
 */
package com.sunmi.assistant.cms.ui.adapter;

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
import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsDevice;
import com.sunmi.assistant.cms.model.CmsDeviceShopModel;

import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.listener.OnItemClickListener;

public class MultiShopType extends ItemType<CmsDeviceShopModel, BaseViewHolder<CmsDeviceShopModel>> {
    /**
     * Read when a holder is created, so it must be set before the list first lays out. Holders
     * created earlier keep whatever listener was set at that time.
     */
    private OnItemClickListener<CmsDevice> listener;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.cms_item_device_multi_shop;
    }

    @NonNull
    @Override
    public BaseViewHolder<CmsDeviceShopModel> onCreateViewHolder(@NonNull View itemView,
            @NonNull ItemType<CmsDeviceShopModel, BaseViewHolder<CmsDeviceShopModel>> itemType) {
        BaseViewHolder<CmsDeviceShopModel> holder = new BaseViewHolder<>(itemView, itemType);
        Context context = holder.getContext();
        // Spacing between tiles, taken from the dp_4 dimension and truncated to whole pixels.
        final int divider = (int) context.getResources().getDimension(R.dimen.dp_4);
        RecyclerView rvList = holder.getView(R.id.rvList);
        DeviceItemType deviceItemType = new DeviceItemType();
        deviceItemType.setOnItemClickListener(listener);
        BaseArrayAdapter adapter = new BaseArrayAdapter<>();
        adapter.register(CmsDevice.class, deviceItemType);
        adapter.register(Object.class, new DeviceEmptyType());
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        // Each position's span comes from its item type. This lets the empty row take all
        // SPAN_COUNT columns while tiles use their type's own span.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemType(position).getSpanSize();
            }
        });
        rvList.setLayoutManager(layoutManager);
        rvList.addItemDecoration(new Divider(divider));
        rvList.setAdapter(adapter);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<CmsDeviceShopModel> holder,
            CmsDeviceShopModel model, int position) {
        Context context = holder.getContext();
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvCount = holder.getView(R.id.tvCount);
        RecyclerView rvList = holder.getView(R.id.rvList);

        tvTitle.setText(model.getShopName());
        // Shows the model's stored count, which the presenter sets to the number of devices left
        // after filtering.
        tvCount.setText(context.getString(R.string.device_tip_device_count, String.valueOf(model.getCount())));
        RecyclerView.Adapter<?> adapter = rvList.getAdapter();
        // The adapter was attached in onCreateViewHolder. The check only guards the cast.
        if (adapter instanceof BaseArrayAdapter) {
            ((BaseArrayAdapter) adapter).setData(model.getDeviceList());
        }
    }

    public void setOnDeviceClickListener(OnItemClickListener<CmsDevice> listener) {
        this.listener = listener;
    }

    private static class Divider extends RecyclerView.ItemDecoration {
        private final int divider;

        public Divider(int i) {
            divider = i;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every tile gets left, right and bottom spacing and none on top, so neighbouring
            // tiles sit twice the value apart horizontally.
            outRect.set(divider, 0, divider, divider);
        }
    }

    private static class DeviceItemType extends ItemType<CmsDevice, BaseViewHolder<CmsDevice>> {
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.cms_item_device_multi_shop_item;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<CmsDevice> holder, CmsDevice object, int position) {
            Context context = holder.getContext();
            View itemView = holder.itemView;
            ImageView imageView = holder.getView(R.id.ivImage);
            TextView tvCms = holder.getView(R.id.tvName);

            // Only active status 1 counts as online. Any other status draws the whole tile at 0.4
            // opacity.
            itemView.setAlpha(object.getActiveStatus() == 1 ? ALPHA_ONLINE : ALPHA_OFFLINE);
            // Falls back to the serial number when the device has no name. An empty image URL
            // shows the unknown-device image, and the logo stands in while an image loads.
            tvCms.setText(TextUtils.isEmpty(object.getDeviceName()) ? object.getSn() : object.getDeviceName());
            tvCms.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            Glide.with(imageView).load(TextUtils.isEmpty(object.getImgUrl()) ? R.mipmap.unknown :
                    object.getImgUrl()).placeholder(R.drawable.ic_logo).into(imageView);
        }
    }

    private static class DeviceEmptyType extends ItemType<Object, BaseViewHolder<Object>> {

        @Override
        public int getSpanSize() {
            return SPAN_COUNT;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.cms_item_device_multi_shop_empty;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<Object> holder, Object object, int position) {

        }
    }

    private static final int SPAN_COUNT = 3;
    private static final float ALPHA_ONLINE = 1.0f;
    private static final float ALPHA_OFFLINE = 0.4f;
}
