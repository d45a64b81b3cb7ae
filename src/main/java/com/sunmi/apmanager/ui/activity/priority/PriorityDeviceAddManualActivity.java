/*
 * Adds one device to the priority white list of the access point `sn` from a name and a MAC typed
 * by the user. Tapping the title bar's right text checks both inputs, then sends a single-entry
 * `white_list` request. The `apWhiteAdd` notification carries the outcome, and on success the
 * screen closes with `RESULT_OK`.
 */
package com.sunmi.apmanager.ui.activity.priority;

import android.text.TextUtils;
import android.view.View;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.SplitEditText;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_priority_device_add_manual")
public class PriorityDeviceAddManualActivity extends BaseBroadcastActivity implements View.OnClickListener {

    @ViewById
    TitleBarView titleBar;
    @ViewById
    SettingItemEditTextLayout silName;
    @ViewById
    SplitEditText etMac;

    @Extra
    String sn;
    /**
     * Accepted as extras but not read anywhere in this class.
     */
    @Extra
    String prioritized_free = "";
    @Extra
    String wired_free = "";

    @AfterViews
    void init() {
        // The title bar's right text acts as the submit button; this activity is its only click
        // listener.
        titleBar.getRightTextView().setOnClickListener(this);
    }

    /***************************************************************************************
     ******************************** 页面事件 ******************************
     ***************************************************************************************/

    @Override
    public void onClick(View v) {
        // An empty name stops the request with a tip, before the MAC is checked.
        String name = silName.getEditTextText();
        if (TextUtils.isEmpty(name)) {
            shortTip(R.string.tip_input_name);
            return;
        }
        // The split input is joined and upper-cased before validation, so the MAC is checked and
        // sent in upper case.
        String mac = etMac.getSplitText().toUpperCase();
        if (!RegexUtils.isValidMac(mac)) {
            shortTip(R.string.tip_input_invalid_mac);
            return;
        }

        try {
            addWhiteList(name, mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***************************************************************************************
     ******************************** 通知 ******************************
     ***************************************************************************************/

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apWhiteAdd};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        hideLoadingDialog();
        // Notifications with no arguments, or without a `ResponseBean` first, only hide the
        // dialog.
        if (args == null || !(args[0] instanceof ResponseBean)) {
            return;
        }
        ResponseBean res = (ResponseBean) args[0];
        // Unlike the automatic screen, a reply is not filtered by `sn`, and an error code only
        // triggers the network check.
        if (ApErrorCode.WHAT_ERROR == res.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
        } else if (NotificationConstant.apWhiteAdd == id) {
            if (res.isErrCodeZero()) {
                shortTip(getString(R.string.str_add_success));
                // The result lets the automatic screen that opened this one close as well.
                setResult(RESULT_OK);
                finish();
            } else {
                shortTip(getString(R.string.str_add_fail));
            }
        }
    }

    /***************************************************************************************
     ******************************** UI ******************************
     ***************************************************************************************/

    private void addWhiteList(String name, String mac) throws JSONException {
        // Builds `{"white_list":[{"name":name,"mac":mac}]}`, the same shape the automatic screen
        // sends for several devices.
        JSONObject jo = new JSONObject();
        JSONArray ja = new JSONArray();
        JSONObject jobj = new JSONObject();
        jobj.put("name", name);
        jobj.put("mac", mac);
        ja.put(jobj);
        jo.put("white_list", ja);
        showLoadingDialog();
        // Only the request is sent here; the loading dialog stays until `didReceivedNotification`
        // hides it.
        APCall.getInstance().addWhite(context, sn, jo);
    }
}
