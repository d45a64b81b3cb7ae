/*
 * Binds one row per shop and rebuilds that row's device views on every bind. Each device's status
 * text comes from the shared status map and the timeout flag. The caller fills the map through
 * getStatusMap and calls setTimeout and setSuccessStr. None of these notify the list, so the rows
 * must be rebound before any text changes. Binding also sets each device model's fail flag, so the
 * models returned by getData hold the flags of the last bind.
 */
package com.sunmi.pos.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.pos.R;
import com.sunmi.pos.data.model.RemoteDevice;
import com.sunmi.pos.data.model.RemoteShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shops of a batch reboot/shutdown, each with its devices and their task state. The status map
 * (sn -> errcode of the task query: 8507 waiting, 1 done, 8508 refused, else timed out) is filled
 * by the presenter; a device counts as failed once it is neither done nor still waiting.
 */
public class BatchOperationAdapter extends RecyclerView.Adapter<BatchOperationAdapter.ShopHolder> {

    public interface OnDeviceClickListener {
        void onDeviceClick(ShopHolder holder, RemoteDevice device, int position);
    }

    private final List<RemoteShopInfo> data = new ArrayList<>();
    /**
     * Keyed by device sn. A device with no entry shows waiting until timeout is set, then shows
     * timed out.
     */
    private final HashMap<String, Integer> statusMap = new HashMap<>();
    private OnDeviceClickListener listener;
    /**
     * String resource id shown for a device whose status is 1.
     */
    private int successStr;
    /**
     * Once true, devices with status 8507 or with no entry show timed out. Devices with status 1
     * or 8508 keep their text.
     */
    private boolean timeout;

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public void setSuccessStr(int successStr) {
        this.successStr = successStr;
    }

    /**
     * The items are copied into this adapter's own list, so later changes to the caller's list do
     * not show here. A null list just clears the rows.
     */
    public void setData(List<RemoteShopInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<RemoteShopInfo> getData() {
        return data;
    }

    public HashMap<String, Integer> getStatusMap() {
        return statusMap;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    @NonNull
    @Override
    public ShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pos_batch_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShopHolder holder, int position) {
        RemoteShopInfo shop = data.get(position);
        holder.tvTitle.setText(shop.getShopName());
        // Rows are recycled, so the old device views are removed before this shop's devices are
        // inflated again.
        holder.llDevices.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (RemoteDevice device : shop.getDeviceList()) {
            View item = inflater.inflate(R.layout.item_pos_batch_device, holder.llDevices, false);
            ImageView ivImage = item.findViewById(R.id.ivImage);
            TextView tvName = item.findViewById(R.id.tvName);
            TextView tvStatus = item.findViewById(R.id.tvStatus);
            // Falls back to the sn when the device name is null or empty.
            tvName.setText(TextUtils.isEmpty(device.getDeviceName()) ? device.getSn() : device.getDeviceName());
            Glide.with(ivImage).load(device.getImgUrl()).placeholder(R.drawable.ic_logo).into(ivImage);
            Integer status = statusMap.get(device.getSn());
            int text;
            // The order of these checks matters. With timeout set, 8507 skips the waiting branch
            // and ends as timed out, while 8508 is matched before the timeout check and stays
            // refused.
            if (status != null && status == 1) {
                text = successStr;
            } else if (status != null && status == 8507 && !timeout) {
                text = R.string.pos_status_waiting;
            } else if (status != null && status == 8508) {
                text = R.string.pos_status_refused;
            } else if (timeout) {
                text = R.string.pos_status_timeout;
            } else {
                text = R.string.pos_status_waiting;
            }
            // The fail flag is derived from the chosen text, so only refused and timed out count
            // as failures; success and waiting do not.
            device.setFail(text == R.string.pos_status_refused || text == R.string.pos_status_timeout);
            tvStatus.setText(text);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is read from the holder when the click happens, not captured at
                    // bind time, so it stays current after the list shifts.
                    listener.onDeviceClick(holder, device, holder.getAdapterPosition());
                }
            });
            holder.llDevices.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the shop title and the container that device rows are added to.
     */
    public static class ShopHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final LinearLayout llDevices;

        ShopHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            llDevices = itemView.findViewById(R.id.llDevices);
        }
    }
}
