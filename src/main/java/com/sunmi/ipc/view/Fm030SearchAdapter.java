/*
 * Shows each SunmiDevice in the caller's list as one CheckedTextView row labelled with its device
 * id. The selection lives in the device objects themselves, so a row that is bound again shows the
 * stored state. The list is held by reference, not copied, so the caller must call a notify method
 * after changing it.
 */
package com.sunmi.ipc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;

import java.util.List;

import sunmi.common.model.SunmiDevice;

/**
 * The cameras found on the LAN, one tickable row each; a tap toggles device.selected and tells
 * the listener.
 */
public class Fm030SearchAdapter extends RecyclerView.Adapter<Fm030SearchAdapter.ViewHolder> {

    public interface OnSelectListener {
        void onSelect(SunmiDevice device);
    }

    private final Context context;
    private final List<SunmiDevice> list;
    private final OnSelectListener listener;

    public Fm030SearchAdapter(Context context, List<SunmiDevice> list, OnSelectListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ipc_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SunmiDevice device = list.get(position);
        holder.ctvDevice.setText(context.getString(R.string.str_dev_sn, device.getDeviceid()));
        holder.ctvDevice.setChecked(device.isSelected());
        // A new click listener is set on every bind, so a recycled row always acts on the device
        // now at its position.
        holder.ctvDevice.setOnClickListener(v -> {
            // The model is flipped before the view so the tick and device.isSelected() stay equal;
            // with a null listener only the tick changes.
            device.setSelected(!device.isSelected());
            holder.ctvDevice.setChecked(device.isSelected());
            if (listener != null) {
                listener.onSelect(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView ctvDevice;

        ViewHolder(@NonNull android.view.View itemView) {
            super(itemView);
            ctvDevice = itemView.findViewById(R.id.ctv_device);
        }
    }
}
