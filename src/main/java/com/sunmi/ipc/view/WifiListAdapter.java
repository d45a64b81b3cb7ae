/*
 * Binds each scan result in the caller's list to a row showing the SSID, with the key_mgmt value
 * as the security text. The click listener is optional and may be set after construction. It is
 * read only when a row is tapped, so rows bound earlier still report to it, and taps are ignored
 * while it is null. The list is kept by reference, so changes to it need a notify call.
 */
package com.sunmi.ipc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.WifiListResp;

import java.util.List;

/**
 * The Wi-Fi networks a camera sees; a tap hands the SSID and its security to the listener.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String ssid, String security);
    }

    private final Context context;
    private final List<WifiListResp.ScanResultsBean> list;
    private OnItemClickListener listener;

    public WifiListAdapter(Context context, List<WifiListResp.ScanResultsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ipc_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WifiListResp.ScanResultsBean bean = list.get(position);
        holder.tvSsid.setText(bean.getSsid());
        holder.tvSecurity.setText(bean.getKey_mgmt());
        // The bean captured here is the one bound at this position; each bind replaces the
        // listener, so a recycled row reports the network it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(bean.getSsid(), bean.getKey_mgmt());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvSsid, tvSecurity;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSsid = itemView.findViewById(R.id.tv_ssid);
            tvSecurity = itemView.findViewById(R.id.tv_security);
        }
    }
}
