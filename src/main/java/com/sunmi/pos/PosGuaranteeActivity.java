/*
 * Shows the device's serial number at once, then asks PosApi for its warranty record using the
 * shop id and serial number. The status and end-date rows are filled from the reply. A loading
 * dialog covers the request and is hidden on both the success and failure paths.
 */
package com.sunmi.pos;

import android.annotation.SuppressLint;

import com.sunmi.pos.data.PosApi;
import com.sunmi.pos.data.response.PosWarrantyResp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.SmDevice;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

/**
 * 保修信息：设备 SN、是否在保、保修截止日期
 */
@SuppressLint("Registered")
@EActivity(resName = "pos_activity_guarantee")
public class PosGuaranteeActivity extends BaseActivity {

    @ViewById
    TitleBarView titleBar;
    @ViewById
    SettingItemLayout silSn;
    @ViewById
    SettingItemLayout silStatus;
    @ViewById
    SettingItemLayout silEndTime;

    @Extra
    SmDevice device;

    @AfterViews
    void init() {
        silSn.setEndContent(device.getSn());
        showLoadingDialog();
        PosApi.getInstance().getWarrantyInfo(device.getShopId(), device.getSn(),
                new RetrofitCallback<PosWarrantyResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosWarrantyResp data) {
                        hideLoadingDialog();
                        // A success with no body is routed to onFail, so the user sees the same
                        // network-error tip as for a failed call.
                        if (data == null) {
                            onFail(code, msg, null);
                            return;
                        }
                        // Only status 1 counts as in warranty; any other value shows out of
                        // warranty.
                        silStatus.setEndContent(data.getStatus() == 1
                                ? R.string.pos_guarantee_in : R.string.pos_guarantee_out);
                        // endTime goes through DateTimeUtils.secondToDate with the pattern
                        // yyyy-MM-dd.
                        silEndTime.setEndContent(DateTimeUtils.secondToDate(data.getEndTime(), "yyyy-MM-dd"));
                    }

                    @Override
                    public void onFail(int code, String msg, PosWarrantyResp data) {
                        hideLoadingDialog();
                        shortTip(R.string.toast_network_error);
                    }
                });
    }
}
