/*
 * Lists sunmi devices by model image, model name and SN, each with a checkbox, and tracks the
 * selection as a set of MACs in selectSet. The checkbox state comes from the set on every bind, so
 * recycled rows stay correct. Each row tap toggles the box, updates the set and notifies the
 * Callback, and getSelectSet returns the live set.
 */
package com.sunmi.apmanager.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.sunmi.apmanager.R;

import java.util.HashSet;
import java.util.List;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.model.SunmiDevice;
import sunmi.common.utils.DeviceTypeUtils;

public class SunmilinkDeviceAdapter extends BaseRecyclerAdapter<SunmiDevice> {

    private HashSet<String> selectSet = new HashSet<>();

    public interface Callback{
        void hasSelected(boolean selected);
    }

    private Callback callback;

    public SunmilinkDeviceAdapter(Context context, List<SunmiDevice> itemData) {
        super(context, R.layout.include_item_device, itemData);
    }

    public HashSet<String> getSelectSet() {
        return selectSet;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    @Override
    public void convert(BaseRecyclerViewHolder holder, SunmiDevice item) {
        holder.setImageResource(R.id.ivBrand, DeviceTypeUtils.getInstance().getSunmiDeviceImage(item.getModel()));
        holder.setText(R.id.tvName, item.getModel());
        holder.setText(R.id.tvSummary, "SN:"+item.getDeviceid());
        CheckBox checkBox = holder.getView(R.id.cbEnd);
        // Read from the set rather than the view, because the CheckBox is reused across items.
        checkBox.setChecked(selectSet.contains(item.getMac()));
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setClickable(false);
        holder.setOnClickListener(R.id.rlDevice, v -> {
            // Toggles the view directly without a rebind, and the set is then updated from the new
            // state. Devices that share a MAC share one entry.
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()){
                selectSet.add(item.getMac());
            }else {
                selectSet.remove(item.getMac());
            }
            if (null != callback){
                // Passes selectSet.isEmpty(), which is true when nothing remains selected.
                callback.hasSelected(selectSet.isEmpty());
            }
        });
    }
}
