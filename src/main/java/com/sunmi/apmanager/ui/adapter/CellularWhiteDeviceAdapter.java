/*
 * Lists whitelisted devices with their name, uppercased MAC and brand icon, and marks the row
 * whose MAC matches nativeMac with the local tag. Long presses go to an optional listener set
 * through setOnItemLongClickListener, which also learns whether the list has a single entry.
 */
package com.sunmi.apmanager.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.DeviceWhiteListBean;

import java.util.List;

import sunmi.common.utils.DeviceTypeUtils;

public class CellularWhiteDeviceAdapter extends BaseQuickAdapter<DeviceWhiteListBean, BaseViewHolder> {

    private Context mContext;
    private String nativeMac;

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, DeviceWhiteListBean item, int position, boolean isSingle);
    }

    private OnItemLongClickListener longClickListener;

    public CellularWhiteDeviceAdapter(Context context, List<DeviceWhiteListBean> data, String nativeMac) {
        super(R.layout.item_device_list, data);
        mContext = context;
        this.nativeMac = nativeMac;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceWhiteListBean item) {
        helper.setText(R.id.tvName, item.getName());
        helper.setText(R.id.tvSummary, mContext.getString(R.string.str_dev_mac, item.getMac().toUpperCase()));
        helper.setImageResource(R.id.ivBrand, DeviceTypeUtils.getInstance().getBrandImage(item.getMac()));
        TextView tvLocal = helper.getView(R.id.tvLocal);
        // nativeMac is compared with the uppercased item MAC, so it matches only if supplied in
        // uppercase. item.getMac() must be non-null here and on the lines above.
        if (TextUtils.equals(nativeMac, item.getMac().toUpperCase())) {
            tvLocal.setVisibility(View.VISIBLE);
        } else {
            tvLocal.setVisibility(View.GONE);
        }
        // Returning false leaves the long press unconsumed. The listener gets the brand icon view
        // as an anchor, the current adapter position, and whether this is the only item.
        helper.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(helper.getView(R.id.ivBrand), item,
                        helper.getAdapterPosition(),
                        getItemCount() == 1);
            }
            return false;
        });
    }
}
