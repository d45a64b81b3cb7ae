/*
 * Lists the devices passed in the sunmiDevices extra, marks each one with the add-success text and
 * a done icon, and closes when the complete button is pressed. init runs after the views are
 * bound: it swaps in the extra's list when there is one, then builds the adapter. Without the
 * extra, the list stays empty.
 */
package com.sunmi.apmanager.ui.activity.sunmilink;

import android.text.TextUtils;
import android.widget.TextView;

import com.sunmi.apmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.model.SunmiDevice;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.view.SmRecyclerView;

@EActivity(resName = "activity_sunmilink_complete")
public class SunmilinkCompleteActivity extends BaseActivity {

    @Extra
    ArrayList<SunmiDevice> sunmiDevices;

    @ViewById
    SmRecyclerView rvResult;

    /**
     * Empty default, so the adapter gets a non-null list even when no extra was passed.
     */
    private List<SunmiDevice> list = new ArrayList<>();


    @AfterViews
    void init() {
        if (sunmiDevices != null) {
            // Shares the extra's list object instead of copying it.
            list = sunmiDevices;
        }
        initList();
    }

    @Click(resName = "btnComplete")
    void completeClick() {
        finish();
    }

    private void initList() {
        rvResult.init(R.drawable.shap_line_divider);
        rvResult.setAdapter(new BaseRecyclerAdapter<SunmiDevice>(
                context, R.layout.include_item_device, list) {
            @Override
            public void convert(BaseRecyclerViewHolder holder, SunmiDevice device) {
                // Uses the device id as the row title, and falls back to the name when the id is
                // null or empty.
                if (!TextUtils.isEmpty(device.getDeviceid())) {
                    holder.setText(R.id.tvName, device.getDeviceid());
                } else {
                    holder.setText(R.id.tvName, device.getName());
                }
                holder.setImageResource(R.id.ivBrand,
                        DeviceTypeUtils.getInstance().getSunmiDeviceImage(device.getModel()));
                // Every row gets the same success text and icon, whatever the device.
                holder.setText(R.id.tvSummary, SunmilinkCompleteActivity.this.getString(R.string.str_add_success));
                ((TextView)holder.getView(R.id.tvSummary)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.mipmap.ic_done, 0, 0, 0);
            }
        });
    }
}
