/*
 * Lists shops as cards, each holding a nested RecyclerView of that shop's devices. createView
 * gives every card its own DeviceAdapter once, and setupView reuses it on each bind by passing it
 * the shop's device list. A tap on a device row goes from DeviceAdapter to the outer adapter's
 * OnDeviceSelectListener, which DeviceSelectActivity sets to return the device.
 */
package com.sunmi.assistant.dashboard.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.data.model.DeviceShopModel;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;

/**
 * <p>设备列表Adapter</p>
 */
class DeviceSelectAdapter extends SimpleArrayAdapter<DeviceShopModel> {

    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    private OnDeviceSelectListener listener;

    @Override
    public BaseViewHolder<DeviceShopModel> createView(@NonNull View item, @NonNull ItemType<DeviceShopModel, BaseViewHolder<DeviceShopModel>> type) {
        final BaseViewHolder<DeviceShopModel> view = super.createView(item, type);
        // The card's inner list is set up here rather than in setupView, so rebinding a recycled
        // card does not create new adapters.
        RecyclerView rv = (RecyclerView) view.getView(R.id.rvList);
        rv.setLayoutManager(new LinearLayoutManager(item.getContext()));
        rv.setAdapter(new DeviceAdapter());
        return view;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<DeviceShopModel> view, DeviceShopModel item, int position) {
        final TextView tvTitle = (TextView) view.getView(R.id.tvTitle);
        final RecyclerView rvList = (RecyclerView) view.getView(R.id.rvList);
        tvTitle.setText(item.getShopName());
        RecyclerView.Adapter<?> adapter = rvList.getAdapter();
        // The instanceof check also skips the update when no DeviceAdapter is attached.
        if (adapter instanceof DeviceAdapter) {
            ((DeviceAdapter) adapter).setData(item.getDeviceList());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dashboard_item_device_select_shop;
    }

    public void setListener(OnDeviceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * <p>设备选择监听器</p>
     */
    public interface OnDeviceSelectListener {

        void onDeviceSelected(DeviceShopModel.DeviceItem device);
    }

    private class DeviceAdapter extends SimpleArrayAdapter<DeviceShopModel.DeviceItem> {

        public DeviceAdapter() {
            final DeviceAdapter adapter = this;
            // Reads the listener at click time through the outer instance, so a listener set after
            // this adapter was created is still used.
            setOnItemClickListener((holder, item, position) -> {
                if(adapter.getDeviceSelectAdapter().listener != null) {
                    adapter.getDeviceSelectAdapter().listener.onDeviceSelected(item);
                }
            });
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<DeviceShopModel.DeviceItem> view, DeviceShopModel.DeviceItem data, int position) {
            // Hides the divider on the first device row so that separators appear only between
            // rows.
            view.getView(R.id.vDivider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            final ImageView ivImage = (ImageView) view.getView(R.id.ivImage);
            final TextView tvName = (TextView) view.getView(R.id.tvName);
            final TextView tvSn = (TextView) view.getView(R.id.tvSn);
            tvName.setText(data.getName());
            tvSn.setText(data.getSn());
            // A null or empty URL loads the unknown-device image; the logo is shown as a
            // placeholder while loading.
            final String imgUrl = data.getDevice().getImgUrl();
            Glide.with(ivImage)
                    .load(TextUtils.isEmpty(imgUrl) ? (Object) R.mipmap.unknown : (Object) imgUrl)
                    .placeholder(R.drawable.ic_logo)
                    .into(ivImage);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dashboard_item_device_select_device;
        }

        /**
         * Gives the click lambda in the constructor access to the enclosing DeviceSelectAdapter
         * and its listener.
         */
        private DeviceSelectAdapter getDeviceSelectAdapter() {
            return DeviceSelectAdapter.this;
        }
    }
}
