/*
 * Binds the company overview row: three columns for total, online and offline device counts, one
 * of them highlighted. Counts below zero show "--". The model's status picks the column whose
 * layout, title and value are marked selected and bold.
 */
package com.sunmi.assistant.device.type;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.assistant.R;
import com.sunmi.assistant.device.model.CompanyOverviewModel;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;

public class CompanyOverviewType extends ItemType<CompanyOverviewModel, BaseViewHolder<CompanyOverviewModel>> {

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<CompanyOverviewModel> holder, CompanyOverviewModel item, int position) {
        View layoutTotal = holder.getView(R.id.layoutTotal);
        View layoutOnline = holder.getView(R.id.layoutOnline);
        View layoutOffline = holder.getView(R.id.layoutOffline);
        TextView tvTotalTitle = holder.getView(R.id.tvTotalTitle);
        TextView tvOnlineTitle = holder.getView(R.id.tvOnlineTitle);
        TextView tvOfflineTitle = holder.getView(R.id.tvOfflineTitle);
        TextView tvTotalValue = holder.getView(R.id.tvTotalValue);
        TextView tvOnlineValue = holder.getView(R.id.tvOnlineValue);
        TextView tvOfflineValue = holder.getView(R.id.tvOfflineValue);

        // -1, the model's initial value, is shown as "--".
        tvTotalValue.setText(item.getTotal() >= 0 ? String.valueOf(item.getTotal()) : "--");
        tvOnlineValue.setText(item.getOnline() >= 0 ? String.valueOf(item.getOnline()) : "--");
        tvOfflineValue.setText(item.getOffline() >= 0 ? String.valueOf(item.getOffline()) : "--");

        // Status 0, 1 and 2 select total, online and offline, and any other value leaves all three
        // unselected. For example, status 1 selects only the online layout, title and value.
        layoutTotal.setSelected(item.getStatus() == 0);
        layoutOnline.setSelected(item.getStatus() == 1);
        layoutOffline.setSelected(item.getStatus() == 2);

        setTextSelected(tvTotalTitle, item.getStatus() == 0);
        setTextSelected(tvOnlineTitle, item.getStatus() == 1);
        setTextSelected(tvOfflineTitle, item.getStatus() == 2);
        setTextSelected(tvTotalValue, item.getStatus() == 0);
        setTextSelected(tvOnlineValue, item.getStatus() == 1);
        setTextSelected(tvOfflineValue, item.getStatus() == 2);
    }

    /**
     * Marks the view selected or not and switches its typeface between bold and normal. A null
     * typeface with a style gives the default family in that style.
     */
    private void setTextSelected(TextView textView, boolean selected) {
        textView.setSelected(selected);
        if (selected) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.device_item_company_overview;
    }
}
