/*
 * Renders a mixed list of section headers (ListTitleModel) and connected client devices
 * (AccessDevice) from one row layout, item_access_device, switching which parts of the row are
 * visible. convert sends headers to showTitle and every other item to showDevice, which picks a
 * row mode from isBridge. refreshData swaps in the per-MAC traffic map and the mode together, then
 * redraws every row, so the rate column and the summary text change only after it is called. Rows
 * are recycled, so each branch resets the visibility of the sections it does not use.
 */
package com.sunmi.apmanager.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.AccessDevice;
import com.sunmi.apmanager.model.ListTitleModel;
import com.sunmi.apmanager.model.MacBean;
import com.sunmi.apmanager.ui.activity.sunmilink.SunmilinkStartActivity_;
import com.sunmi.apmanager.utils.HelpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.utils.DeviceTypeUtils;

public class AccessDeviceAdapter extends BaseRecyclerAdapter<Object> {

    /**
     * Traffic stats keyed by lowercase MAC; getRxSpeed lowercases the device MAC before the
     * lookup, so keys stored in another case never match.
     */
    private Map<String, MacBean> macs = new HashMap<>();
    private int modelType;
    private String sn;
    /**
     * When true, device rows show the connection type plus a category tag; when false, the summary
     * names the network and the tag is hidden.
     */
    private boolean isBridge;

    public AccessDeviceAdapter(Context context, List<Object> items, int type, String sn) {
        super(context, R.layout.item_access_device, items);
        this.modelType = type;
        this.sn = sn;
    }

    public void refreshData(Map<String, MacBean> map, boolean isBridge) {
        this.macs = map;
        this.isBridge = isBridge;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Object item) {
        // Any item that is not a ListTitleModel is cast to AccessDevice, so any other type in the
        // list throws ClassCastException here.
        if (item instanceof ListTitleModel) {
            showTitle(holder, (ListTitleModel) item);
        } else {
            showDevice(holder, (AccessDevice) item);
        }

    }

    private void showTitle(BaseRecyclerViewHolder holder, ListTitleModel item) {
        holder.getView(R.id.rlDevice).setVisibility(View.GONE);
        holder.getView(R.id.tvTitle).setVisibility(View.VISIBLE);
        holder.setText(R.id.tvTitle,item.getTitleName());
        // A header with devices hides both placeholders. An empty header for the str_network_sunmi
        // section offers the quick-link button instead of the empty hint. Any other empty header
        // shows the no-device text.
        if (item.getCount() > 0) {
            holder.getView(R.id.tvNoDevice).setVisibility(View.GONE);
            holder.getView(R.id.clQuickSunmiLink).setVisibility(View.GONE);
        } else if (TextUtils.equals(item.getTitleName(), mContext.getString(R.string.str_network_sunmi))) {
            showQuickSunmiLink(holder);
        } else {
            showNoDevice(holder, item);
        }
    }

    private void showNoDevice(BaseRecyclerViewHolder holder, ListTitleModel item) {
        holder.getView(R.id.tvNoDevice).setVisibility(View.VISIBLE);
        holder.getView(R.id.clQuickSunmiLink).setVisibility(View.GONE);
        // The whitelist section gets its own hint; every other section gets the generic prefix
        // followed by the section name.
        if (TextUtils.equals(item.getTitleName(), mContext.getString(R.string.str_dev_white))) {
            holder.setText(R.id.tvNoDevice,mContext.getString(R.string.hint_no_priority_device));
        } else {
            holder.setText(R.id.tvNoDevice,mContext.getString(R.string.str_no_start) + item.getTitleName());
        }
    }


    private void showDevice(BaseRecyclerViewHolder holder, AccessDevice item) {
        if (isBridge) {
            convertBridge(holder, item);
        } else {
            convertType(holder, item);
        }
    }

    private void convertBridge(BaseRecyclerViewHolder holder, AccessDevice item) {
        convertCommon(holder, item);
        holder.setText(R.id.tvSummary,HelpUtils.showConnectedType(mContext, item.getConnMode(), item.getWifiMode()));
        showCategory(holder, item);

    }

    private void convertType(BaseRecyclerViewHolder holder, AccessDevice item) {
        convertCommon(holder, item);
        holder.setText(R.id.tvSummary,getBridge(item));
        holder.getView(R.id.tvLocal).setVisibility(View.GONE);

    }


    /**
     * Shared device-row setup. It hides the header parts that showTitle may have shown on a
     * recycled row, then fills in the brand icon, name, rx rate and online time.
     */
    private void convertCommon(BaseRecyclerViewHolder holder, AccessDevice item) {
        holder.getView(R.id.tvNoDevice).setVisibility(View.GONE);
        holder.getView(R.id.tvTitle).setVisibility(View.GONE);
        holder.getView(R.id.clQuickSunmiLink).setVisibility(View.GONE);
        holder.getView(R.id.rlDevice).setVisibility(View.VISIBLE);
        holder.getView(R.id.vDivider).setVisibility(View.VISIBLE);

        holder.setImageResource(R.id.ivBrand,DeviceTypeUtils.getInstance().getBrandImage(item.getMac()));
        holder.setText(R.id.tvName,getName(item));
        holder.getView(R.id.tvRightTop).setVisibility(View.VISIBLE);
        holder.setText(R.id.tvRightTop,getRxSpeed(item));
        holder.getView(R.id.tvRightBottom).setVisibility(View.VISIBLE);
        // onTime must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException.
        holder.setText(R.id.tvRightBottom,
                mContext.getString(R.string.str_online_time, HelpUtils.secondToTime(mContext, Integer.parseInt(item
                        .getOnTime()))));
    }

    private void showQuickSunmiLink(BaseRecyclerViewHolder holder) {
        holder.getView(R.id.tvNoDevice).setVisibility(View.GONE);
        holder.getView(R.id.clQuickSunmiLink).setVisibility(View.VISIBLE);
        // The button opens SunmilinkStartActivity_ for the sn and modelType passed to the
        // constructor.
        holder.setOnClickListener(R.id.btnQuickLink, view -> SunmilinkStartActivity_.intent(mContext).sn(sn).modelType
                (modelType).start());
    }

    /**
     * 设置设备类别标签
     */
    private void showCategory(BaseRecyclerViewHolder holder, AccessDevice item) {
        TextView tvCategory = holder.getView(R.id.tvLocal);
        // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to keep the
        // scaled dimension.
        tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_10));
        // Type matching ignores case. Any type other than "sunmi" or "whitelist", including null,
        // gets the blue style.
        if ("sunmi".equalsIgnoreCase(item.getType())) {
            tvCategory.setBackgroundResource(R.drawable.bg_common_tag_red);
            tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.tag_red_text));
        } else if ("whitelist".equalsIgnoreCase(item.getType())) {
            tvCategory.setBackgroundResource(R.drawable.bg_common_tag_green);
            tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.tag_green_text));
        } else {
            tvCategory.setBackgroundResource(R.drawable.bg_common_tag_blue);
            tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.tag_blue_text));
        }
        tvCategory.setVisibility(View.VISIBLE);
        // For an unrecognised type getTypeTitle returns "", so the tag is visible with a blue
        // background and no text.
        tvCategory.setText(getTypeTitle(item));
    }

    private String getTypeTitle(AccessDevice item) {
        if ("sunmi".equalsIgnoreCase(item.getType())) {
            return mContext.getString(R.string.str_dev_sunmi);
        } else if ("whitelist".equalsIgnoreCase(item.getType())) {
            return mContext.getString(R.string.str_dev_white);
        } else if("normal".equalsIgnoreCase(item.getType())) {
            return mContext.getString(R.string.str_dev_normal);
        } else {
            return "";
        }
    }

    /**
     * 获取网络
     *
     * @param item 客户端设备信息
     * @return 网络描述
     */
    private String getBridge(AccessDevice item) {
        // Example: bridge "br-lan" yields the store-network label, a dash, then the text from
        // HelpUtils.showConnectedType. "br-sunmi" yields only its network label, and an unknown
        // bridge yields "".
        if ("br-sunmi".equalsIgnoreCase(item.getBridge())) {
            return mContext.getString(R.string.str_network_sunmi);
        } else if ("br-lan".equalsIgnoreCase(item.getBridge())) {
            return mContext.getString(R.string.str_network_store) + "-" + HelpUtils.showConnectedType(mContext,
                    item.getConnMode(), item.getWifiMode());
        } else if ("br-guest".equalsIgnoreCase(item.getBridge())) {
            return mContext.getString(R.string.str_network_guest) + "-" + HelpUtils.showConnectedType(mContext,
                    item.getConnMode(), item.getWifiMode());
        } else {
            return "";
        }
    }


    private String getName(AccessDevice item) {
        // Only "sunmi"-type devices fall back to the model when the hostname is empty; other
        // devices show the hostname even when it is empty.
        if ("sunmi".equalsIgnoreCase(item.getType()) && (TextUtils.isEmpty(item.getHostname()))) {
            return item.getModel();
        } else {
            return item.getHostname();
        }
    }

    private String getRxSpeed(AccessDevice item) {
        // Returns "" when the map, the item or the MAC is missing, or when the MAC has no entry,
        // which leaves the rate column blank.
        if (null != macs && null != item && !TextUtils.isEmpty(item.getMac())) {
            if (macs.get(item.getMac().toLowerCase()) != null) {
                return HelpUtils.speedFlow(macs.get(item.getMac().toLowerCase()).getCur_rx_bytes());
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
}
