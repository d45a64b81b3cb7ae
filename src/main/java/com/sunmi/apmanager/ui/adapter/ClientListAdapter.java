/*
 * Lists client devices with hostname, uppercased MAC and brand icon. It shows a local tag on the
 * device whose MAC equals nativeMac and a non-interactive checkbox that mirrors item.isChecked.
 * showTitle draws section headers inline and assumes the data lists "sunmi"-type devices before
 * the others.
 */
package com.sunmi.apmanager.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.AccessDevice;

import java.util.List;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.utils.DeviceTypeUtils;

public class ClientListAdapter extends BaseRecyclerAdapter<AccessDevice> {

    private String nativeMac;
    public ClientListAdapter(Context context, List<AccessDevice> itemData, String nativeMac) {
        super(context,R.layout.item_device_list, itemData);
        this.nativeMac = nativeMac;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, AccessDevice item) {
        showTitle(holder,item);
        holder.setText(R.id.tvName,item.getHostname());
        // tvSummary is left untouched for an empty MAC, so a recycled row keeps its previous text.
        if (!TextUtils.isEmpty(item.getMac())){
            holder.setText(R.id.tvSummary,item.getMac().toUpperCase());
        }
        holder.setImageResource(R.id.ivBrand,DeviceTypeUtils.getInstance().getBrandImage(item.getMac()));
        TextView tvLocal =holder.getView(R.id.tvLocal);
        if (isNativeDevice(item)){
            tvLocal.setVisibility(View.VISIBLE);
        }else {
            tvLocal.setVisibility(View.GONE);
        }
        CheckBox checkBox = holder.getView(R.id.cbEnd);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setClickable(false);
        checkBox.setChecked(item.isChecked());
    }

    // 标题只在列表首项及商米设备与其他设备的分界处显示
    private void showTitle(BaseRecyclerViewHolder holder, AccessDevice item){
        // A header is shown at position 0 or where a "sunmi" item is followed by a non-"sunmi"
        // one. Example with [sunmi, sunmi, other, other]: rows 0 and 2 show their headers, and
        // rows 1 and 3 hide them.
        if(holder.getAdapterPosition() != 0 && (!isSunmiDevice(getData()
                .get(holder.getAdapterPosition() - 1)) || isSunmiDevice(item))){
            holder.getView(R.id.tvTitle).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tvTitle,getTitle(item));
            holder.getView(R.id.tvTitle).setVisibility(View.VISIBLE);
        }
    }

    private String getTitle(AccessDevice item){
        return isSunmiDevice(item) ? mContext.getString(R.string.str_dev_sunmi) : mContext.getString(R.string.str_other_device);
    }

    private boolean isSunmiDevice(AccessDevice item){
        // Exact, case-sensitive match, unlike the equalsIgnoreCase checks in the other adapters.
        return TextUtils.equals("sunmi",item.getType());
    }

    private boolean isNativeDevice(AccessDevice item){
        // nativeMac must be uppercase to match the uppercased item MAC.
        return item.getMac() != null && TextUtils.equals(item.getMac().toUpperCase(),nativeMac);
    }
}
