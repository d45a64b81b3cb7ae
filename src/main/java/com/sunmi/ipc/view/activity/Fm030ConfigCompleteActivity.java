/*
 * Shows the result of binding one or more devices. init counts the devices whose status is not 1
 * and shows the underlined fail tip when any of them failed. It then shows either the single
 * Complete button or the Retry and Finish pair, depending on whether every device failed. An
 * inline adapter renders each device as a row with its serial or name and a success or error icon
 * and text. Complete and Finish both run clickComplete, which navigates according to source, while
 * Retry reopens the start-of-configuration screen with the same ipcType, source and shop.
 */
package com.sunmi.ipc.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sunmi.ipc.R;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.model.SunmiDevice;
import sunmi.common.router.AppApi;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.view.SmRecyclerView;

/**
 * Fm030ConfigCompleteActivity_ inflates this layout, fills the fields below and calls init, so the
 * screen has to be started through that subclass.
 */
@EActivity(resName = "activity_fm030_config_complete")
public class Fm030ConfigCompleteActivity extends BaseActivity {

    /**
     * init only ever makes these buttons visible and never hides them, so their starting
     * visibility comes from the layout.
     */
    @ViewById
    Button btnComplete, btnFinish, btnRetry;

    @ViewById
    TextView tvMain, tvTip, tvFailTip;

    @ViewById
    SmRecyclerView rvList;

    @Extra
    ShopItem shop;
    @Extra
    int ipcType;
    /**
     * Read by clickComplete to pick a destination, and passed on unchanged when the flow is
     * retried.
     */
    @Extra
    int source;
    /**
     * Starts as an empty list so that init and the adapter still work when no devices extra is
     * sent; an extra under that key replaces this list.
     */
    @Extra
    ArrayList<SunmiDevice> devices = new ArrayList<>();

    @AfterViews
    void init() {
        // A device counts as failed whenever isBindSuccess is false, so every status code other
        // than 1 adds to this count.
        int failNum = 0;
        for (SunmiDevice device : devices) {
            if (!isBindSuccess(device)) {
                failNum++;
            }
        }
        if (failNum > 0) {
            // Setting the flags replaces the paint's existing flags with underline alone, and
            // anti-aliasing is then switched back on.
            tvFailTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvFailTip.getPaint().setAntiAlias(true);
            tvFailTip.setVisibility(View.VISIBLE);
        }
        // An empty list gives failNum 0, which equals its size, so it also gets the all-failed
        // layout. With 3 devices and 1 failure, failNum is 1, which differs from 3, so Complete
        // shows alongside the fail tip.
        if (devices.size() == failNum) {
            tvMain.setText(R.string.ipc_config_bind_fail);
            btnRetry.setVisibility(View.VISIBLE);
            btnFinish.setVisibility(View.VISIBLE);
        } else {
            btnComplete.setVisibility(View.VISIBLE);
        }
        initList();
    }

    private void initList() {
        rvList.init(R.drawable.shap_line_divider);
        rvList.setAdapter(new BaseRecyclerAdapter<SunmiDevice>(this, R.layout.item_device_config_complete, devices) {
            @Override
            public void convert(BaseRecyclerViewHolder holder, SunmiDevice item) {
                // A non-empty device id is formatted through str_dev_sn; otherwise the row falls
                // back to the device name.
                if (!TextUtils.isEmpty(item.getDeviceid())) {
                    holder.setText(R.id.tv_name, Fm030ConfigCompleteActivity.this.context.getString(R.string.str_dev_sn, item.getDeviceid()));
                } else {
                    holder.setText(R.id.tv_name, item.getName());
                }
                holder.setImageResource(R.id.iv_device, DeviceTypeUtils.getInstance().getSunmiDeviceImage(item.getModel()));
                if (isBindSuccess(item)) {
                    holder.setText(R.id.tv_status, getString(R.string.str_add_success));
                    holder.setImageResource(R.id.iv_status, R.mipmap.ic_done);
                } else {
                    holder.setText(R.id.tv_status, getErrorString(item));
                    holder.setImageResource(R.id.iv_status, R.mipmap.ic_error);
                }
            }

            // Each listed status code picks its own message, with 5501 and 5079 sharing one; any
            // unlisted code gets the generic failure text.
            private String getErrorString(SunmiDevice item) {
                switch (item.getStatus()) {
                    case 0:
                        return getString(R.string.ipc_config_result_fail_offline);
                    case 991:
                        return getString(R.string.ipc_config_result_fail_timeout);
                    case 5501:
                    case 5079:
                        return getString(R.string.ipc_config_result_fail_not_exist);
                    case 5509:
                        return getString(R.string.ipc_config_result_fail_bind_other);
                    case 5514:
                        return getString(R.string.ipc_config_result_fail_already_bind);
                    default:
                        return getString(R.string.ipc_config_result_fail_other);
                }
            }
        });
    }

    /**
     * Only status exactly 1 counts as bound, which includes 0 and every error code in the failure
     * case.
     */
    private boolean isBindSuccess(SunmiDevice item) {
        return item.getStatus() == 1;
    }

    @Click(resName = {"btnComplete", "btnFinish"})
    void clickComplete() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing instance of the target and removes the
        // screens above it, instead of stacking a new copy.
        if (source == 2) {
            InternalWebViewActivity_.intent(this)
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .extra("bindSs", 1)
                    .start();
        } else if (source == 3) {
            Router.with(this)
                    .host("storepatrol")
                    .path("patrolShopList")
                    .addIntentFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .forward();
        } else if (source == 4) {
            Router.with(this)
                    .host("serviceBusiness")
                    .path("business_main")
                    .addIntentFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .forward();
        } else {
            // Any other source, including 0 when the extra was never sent, goes to the main
            // screen.
            Router.withApi(AppApi.class).goToMain(this);
        }
    }

    @Click(resName = "btnRetry")
    void clickRetry() {
        // Only ipcType, source and shop are sent, so the retried flow starts again without the
        // current device list.
        IpcStartConfigActivity_.intent(context)
                .ipcType(ipcType)
                .source(source)
                .shop(shop)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .start();
    }

    @Click(resName = "tvFailTip")
    void clickTip() {
        Fm030ConfigFailTipActivity_.intent(this).start();
    }
}
