/*
 * Introduces the allocation feature and turns it on. Pressing the button opens the bandwidth setup
 * screen in default mode when source is empty or "default". Otherwise it sends setQos with enable
 * true, first fetching qos when no qosObject was passed. Replies are handled only while the screen
 * is resumed and after the button has been pressed, and a successful set opens the allocation
 * screen with the stored qosObject and closes this one.
 */
package com.sunmi.apmanager.ui.activity.allocation;

import android.text.TextUtils;
import android.view.View;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.TitleBarView;

/**
 * @描述 智能分配介绍页
 */
@EActivity(resName = "activity_router_allocation_introduce")
public class AllocationIntroduceActivity extends BaseBroadcastActivity {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;

    @Extra
    String sn;
    @Extra
    String qosObject;
    @Extra
    String source;

    /**
     * isRun is true between onResume and onPause; isInit is true from view binding until the
     * button is pressed. While the screen is paused or isInit is still true, notifications are
     * dropped.
     */
    private boolean isRun;
    private boolean isInit;

    @AfterViews
    void init() {
        isInit = true;
    }

    @Click(resName = "btn_operate")
    public void operateOnClick(View view) {
        isInit = false;
        // This branch starts another screen and finishes at once; the other branch waits for
        // replies instead.
        if (TextUtils.isEmpty(source) || TextUtils.equals(source, "default")) {
            BandwidthSetActivity_.intent(context)
                    .sn(sn)
                    .qosObject(qosObject)
                    .isDefault(true)
                    .start();
            finish();
        } else {
            if (TextUtils.isEmpty(qosObject)) {
                // 获取qos
                showLoadingDialog();
                APCall.getInstance().getQos(context, sn);
            } else {
                // 设置智能分配
                OkHttpSetQos(qosObject);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.apGetQos,
                NotificationConstant.apSetQos,
                NotificationConstant.invalidEnterActivity};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (isRun && !isInit) {
            if (args != null) {
                // This id only hides the loading dialog; no ResponseBean is inspected.
                if (id == NotificationConstant.invalidEnterActivity) {
                    hideLoadingDialog();
                } else {
                    if (args[0] instanceof ResponseBean) {
                        ResponseBean res = (ResponseBean) args[0];
                        if (ApErrorCode.WHAT_ERROR == res.getErrCode()) {
                            hideLoadingDialog();
                            // On the network-error code the dialog is hidden and the connection
                            // check runs in place of handling the reply.
                            NetConnectUtils.isNetConnected(context);
                        } else {
                            if (id == NotificationConstant.apGetQos) {
                                getQosSuccess(res);
                            } else if (id == NotificationConstant.apSetQos) {
                                // 设置qos
                                hideLoadingDialog();
                                setQosSuccess(res);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Stores source and qosObject from the reply, then immediately sends setQos; source is not
     * checked again. A non-zero code hides the dialog and shows the failure tip.
     */
    private void getQosSuccess(ResponseBean res) {
        try {
            if (res.isErrCodeZero()) {
                JSONObject result = res.getResult();
                JSONObject qos = result.getJSONObject("qos");
                source = qos.getString("source");
                qosObject = result.toString();
                OkHttpSetQos(qosObject);
            } else {
                hideLoadingDialog();
                shortTip(getString(R.string.str_tip_open_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field, and the request comes from a new parse, so the stored
     * string keeps its original enable and source values.
     */
    private void OkHttpSetQos(String qosObject) {
        try {
            JSONObject result = new JSONObject(qosObject);
            JSONObject qos = result.getJSONObject("qos");
            qos.put("enable", true);
            qos.put("source", "manual");
            result.put("qos", qos);
            showLoadingDialog();
            APCall.getInstance().setQos(context, sn, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void setQosSuccess(ResponseBean res) {
        if (res.isErrCodeZero()) {
            shortTip(getString(R.string.str_open_success));
            // Passes the last stored qosObject text, not the modified request; null becomes "",
            // which the allocation screen's empty check treats as missing.
            AllocationActivity_.intent(context)
                    .sn(sn)
                    .qosObject(qosObject == null ? "" : qosObject)
                    .start();
            finish();
        } else {
            shortTip(getString(R.string.str_tip_open_fail));
        }
    }
}
