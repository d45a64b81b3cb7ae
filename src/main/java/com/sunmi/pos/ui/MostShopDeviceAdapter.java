/*
 * Binds a list of shops as cards, each with a title, a device count, a shop checkbox and a nested
 * three-column grid of that shop's devices. createView builds each card's inner grid and adapter
 * once per view holder, and setupView later hands the bound shop's device list to that inner
 * adapter. A tap on a device goes first to the registered listener; then the shop's checked flag
 * is recomputed from its devices and the card is rebound, so the shop checkbox follows. Offline
 * devices are greyed and disabled, and the shop checkbox is dimmed and its click area disabled
 * when the shop reports it is not selectable.
 */
package com.sunmi.pos.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.sunmi.pos.R;
import com.sunmi.pos.data.model.RemoteDevice;
import com.sunmi.pos.data.model.RemoteShopInfo;

import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.constant.enums.DeviceStatus;

public class MostShopDeviceAdapter extends SimpleArrayAdapter<RemoteShopInfo> {

    /**
     * Alpha levels used by the shop checkbox and the nested device cells: full opacity for usable
     * items, 0.4 for greyed-out ones.
     */
    private static final float ALPHA_ONLINE = 1f;
    //灰色
    private static final float ALPHA_OFFLINE = 0.4f;

    private onItemSelectedListener onItemSelectedListener;
    /**
     * Command the list is opened for; only the value TIMINGSWITCH changes anything here, by
     * replacing the empty-list text.
     */
    private String commandTag;

    public MostShopDeviceAdapter(String commandTag) {
        this.commandTag = commandTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_most_shop;
    }

    public void setOnItemSelectedListener(MostShopDeviceAdapter.onItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public BaseViewHolder<RemoteShopInfo> createView(@NonNull View view, @NonNull ItemType<RemoteShopInfo, BaseViewHolder<RemoteShopInfo>> viewType) {
        // Runs once per card view, so the grid setup, decoration and click handler attached here
        // are reused for every shop the recycled card later shows.
        BaseViewHolder<RemoteShopInfo> holder = new BaseViewHolder<>(view, viewType);
        final List<RemoteShopInfo> data = getData();
        Context mContext = holder.getContext();
        // Each grid cell gets this spacing on its left, right and bottom through Divider.
        int spacing = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        RecyclerView recyclerViewList = holder.getView(R.id.rvList);
        recyclerViewList.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerViewList.addItemDecoration(new Divider(spacing));
        recyclerViewList.setHasFixedSize(true);
        RemoteDeviceAdapter deviceAdapter = new RemoteDeviceAdapter();
        RecyclerView.ItemAnimator itemAnimator = recyclerViewList.getItemAnimator();
        // Turning off change animations keeps the notifyItemChanged rebind below from cross-fading
        // the card on every tap.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The listener runs before the recount, so any change it makes to the tapped device's
        // checked flag is already counted when the shop state is derived.
        deviceAdapter.setOnItemClickListener((vh, data1, position) -> {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelect(data1);
            }
            // The shop is looked up by the card's current adapter position rather than a captured
            // index, because the same card is rebound to different shops as it recycles.
            int adapterPosition = holder.getAdapterPosition();
            RemoteShopInfo shopInfo = data.get(adapterPosition);
            // The shop counts as checked unless some selectable device is still unchecked, and
            // offline or unsupported devices are ignored. So a shop with no devices ends up
            // checked, and three devices with one offline and two checked also give true.
            boolean selectAll = true;
            for (RemoteDevice device : shopInfo.getDeviceList()) {
                if (isSelectable(device) && !device.isChecked()) {
                    selectAll = false;
                    break;
                }
            }
            shopInfo.setChecked(selectAll);
            notifyItemChanged(holder.getAdapterPosition());
        });
        recyclerViewList.setAdapter(deviceAdapter);
        return holder;
    }

    /**
     * A device counts toward the shop's all-checked state only when its support flag is 1 and its
     * active status equals the ONLINE ordinal.
     */
    private boolean isSelectable(RemoteDevice device) {
        return !(device.getIsSupport() != 1 || device.getActiveStatus() != DeviceStatus.ONLINE.ordinal());
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<RemoteShopInfo> viewHolder, RemoteShopInfo shopInfo, int position) {
        Context mContext = viewHolder.getContext();
        TextView tvTitle = viewHolder.getView(R.id.tvTitle);
        TextView tvCount = viewHolder.getView(R.id.tvCount);
        RecyclerView recyclerViewList = viewHolder.getView(R.id.rvList);
        CheckBox cbCheck = viewHolder.getView(R.id.cbCheck);
        View vClick = viewHolder.getView(R.id.vClick);
        TextView tvEmpty = viewHolder.getView(R.id.tvEmpty);

        tvTitle.setText(shopInfo.getShopName());
        tvCount.setText(mContext.getString(R.string.device_tip_device_count, String.valueOf(shopInfo.getDeviceList().size())));
        // The inner adapter is the RemoteDeviceAdapter set in createView; giving it this shop's
        // list replaces the devices the recycled card showed before.
        RecyclerView.Adapter adapter = recyclerViewList.getAdapter();
        if (adapter instanceof RemoteDeviceAdapter) {
            ((RemoteDeviceAdapter) adapter).setData(shopInfo.getDeviceList());
        }
        // The empty text is overridden only for TIMINGSWITCH; for other commands the layout's own
        // text is kept.
        if(TextUtils.equals(commandTag, "TIMINGSWITCH"))
        {
            tvEmpty.setText(R.string.pos_none_device_select);
        }
        if(shopInfo.getDeviceList().isEmpty()){
            tvEmpty.setVisibility(View.VISIBLE);
        }else {
            tvEmpty.setVisibility(View.GONE);
        }
        // The shop checkbox shows the stored flag, while its dimming and the click area's enabled
        // state come from the shop's own selectable flag, not from the device recount.
        cbCheck.setChecked(shopInfo.isChecked());
        cbCheck.setAlpha(shopInfo.isSelectable() ? ALPHA_ONLINE : ALPHA_OFFLINE);
        vClick.setEnabled(shopInfo.isSelectable());
    }

    public interface onItemSelectedListener {
        void onItemSelect(RemoteDevice remoteDevice);
    }

    /**
     * Spacing around each device cell: the same pixel amount on the left, right and bottom, and
     * none on top.
     */
    private static class Divider extends RecyclerView.ItemDecoration {

        private int divider;

        public Divider(int divider) {
            this.divider = divider;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(divider, 0, divider, divider);
        }
    }

    private static class RemoteDeviceAdapter extends SimpleArrayAdapter<RemoteDevice> {

        @Override
        public int getLayoutId() {
            return R.layout.item_most_shop_device;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<RemoteDevice> viewHolder, RemoteDevice remoteDevice, int position) {
            ImageView ivImage = viewHolder.getView(R.id.ivImage);
            TextView tvName = viewHolder.getView(R.id.tvName);
            CheckBox cbCheck = viewHolder.getView(R.id.cbCheck);

            // A status equal to the OFFLINE ordinal dims and disables the whole cell. A support
            // flag of 2 only dims the checkbox.
            boolean offline = remoteDevice.getActiveStatus() == DeviceStatus.OFFLINE.ordinal();
            boolean unSupport = offline || remoteDevice.getIsSupport() == 2;

            // An empty image URL loads the bundled unknown image, and the logo shows while the
            // image loads.
            Glide.with(ivImage)
                    .load(TextUtils.isEmpty(remoteDevice.getImgUrl()) ? (Object) R.mipmap.unknown
                            : remoteDevice.getImgUrl())
                    .placeholder(R.drawable.ic_logo)
                    .into(ivImage);
            // The name falls back to the serial number when the device has none.
            tvName.setText(TextUtils.isEmpty(remoteDevice.getDeviceName()) ? remoteDevice.getSn() :
                    remoteDevice.getDeviceName());
            cbCheck.setChecked(remoteDevice.isChecked());
            viewHolder.itemView.setAlpha(offline ? ALPHA_OFFLINE : ALPHA_ONLINE);
            viewHolder.itemView.setEnabled(!offline);
            cbCheck.setAlpha(unSupport ? ALPHA_OFFLINE : ALPHA_ONLINE);
        }
    }
}
