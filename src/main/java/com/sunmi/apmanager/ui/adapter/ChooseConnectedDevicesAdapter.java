/*
 * Shows connected devices with a tickable row each and collects the chosen ones in selectedSet as
 * MAC to hostname. Tapping a row flips the item's checked flag, updates the map, notifies the
 * Callback and rebinds that row so the checkbox follows the flag. Callers read the selection
 * through getSelectSet, which returns the live map.
 */
package com.sunmi.apmanager.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.AccessDevice;
import com.sunmi.apmanager.utils.HelpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.utils.DeviceTypeUtils;

public class ChooseConnectedDevicesAdapter extends BaseRecyclerAdapter<AccessDevice> {

    /**
     * Keyed by MAC, so two items that share a MAC share one selection entry.
     */
    private Map<String, String> selectedSet = new HashMap<>();

    public interface Callback {
        void hasSelected(boolean selected);
    }

    private Callback callback;

    public ChooseConnectedDevicesAdapter(Context context, List<AccessDevice> itemData) {
        super(context,R.layout.item_device_list, itemData);
    }

    public Map<String,String> getSelectSet(){
        return selectedSet;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, AccessDevice item) {
        holder.setImageResource(R.id.ivBrand, DeviceTypeUtils.getInstance().getBrandImage(item.getMac()));
        holder.setText(R.id.tvName, item.getHostname());
        holder.setText(R.id.tvSummary, HelpUtils.showConnectedType(getContext(), item.getConnMode(), item.getWifiMode
                ()));
        holder.getView(R.id.tvRightTop).setVisibility(View.VISIBLE);
        holder.setText(R.id.tvRightTop, HelpUtils.speedConsumeFlow(item.getRxBytes()));
        holder.getView(R.id.tvRightBottom).setVisibility(View.VISIBLE);
        holder.setText(R.id.tvRightBottom,
                getContext().getString(R.string.str_online_time, HelpUtils.secondToTime
                (getContext(),Integer.parseInt(item.getOnTime()))));
        CheckBox checkBox = holder.getView(R.id.cbEnd);
        checkBox.setVisibility(View.VISIBLE);
        // The box is not clickable, so taps reach the row listener, which owns the checked state.
        // On each bind the box is set from item.isChecked.
        checkBox.setClickable(false);
        checkBox.setChecked(item.isChecked());
        holder.setOnClickListener(R.id.layout_root, v -> {
            item.setChecked(!item.isChecked());
            if (item.isChecked()){
                selectedSet.put(item.getMac(),item.getHostname());
            }else {
                selectedSet.remove(item.getMac());
            }
            if (null != callback){
                // The flag passed is selectedSet.isEmpty(), which is true when nothing remains
                // selected.
                callback.hasSelected(selectedSet.isEmpty());
            }
            // Rebinding this row redraws the checkbox from the toggled item flag.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }
}
