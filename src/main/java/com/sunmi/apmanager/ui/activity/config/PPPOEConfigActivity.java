/*
 * Sets the router's WAN connection to PPPoE using the username and password entered here, then
 * waits for it to come online. Each step is a local AP call whose reply comes back as a sticky
 * notification. The chain is routerWanLocal, then setConnectedNetTypeLocal with the PPPoE JSON,
 * then startTestOnlineLocal, then repeated getTestOnlineLocal polls. didReceivedNotification
 * dispatches by id, and returnOnLink decides whether to poll again, go on, or show the failure
 * dialog. retryCount caps the polling and is reset whenever the flow ends. isRun drops replies
 * that arrive while the screen is paused. Both outcomes can lead to ConfigMerchantWifiActivity
 * with the same extras.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.OnlineTestResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.RegexUtils;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.SomeMonitorEditTextNew;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_config_choose_pppoe")
public class PPPOEConfigActivity extends BaseActivity {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "etUser")
    ClearableEditText etUser;
    @ViewById(resName = "et_password")
    ClearableEditText etPassword;
    @ViewById(resName = "passwordIsVisible")
    ImageButton passwordIsVisible;
    @ViewById
    CommonBottomButton btnNext;
    @Extra
    ShopItem shop;
    @Extra
    int modelType;
    @Extra
    String sn;
    @Extra
    String mac;

    /**
     * Tracks whether the password is currently shown in plain text.
     */
    private boolean psdIsVisible;
    private String user = "";
    private String password = "";
    private boolean isRun;
    /**
     * Counts online polls. It is cleared in dialogConnectFail and gotoWifiSetting so the next
     * attempt starts at zero.
     */
    private int retryCount;

    @AfterViews
    void init() {
        new SomeMonitorEditTextNew().setMonitorEditText(btnNext.getButton(), etUser, etPassword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replies are only handled between onResume and onPause.
        isRun = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Click(resName = "passwordIsVisible")
    public void passwordIsVisibleClick(View v) {
        if (psdIsVisible) {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordIsVisible.setBackgroundResource(R.mipmap.ic_eye_dark_hide);
            psdIsVisible = false;
        } else {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordIsVisible.setBackgroundResource(R.mipmap.ic_eye_dark_open);
            psdIsVisible = true;
        }
        // Changing the transformation method moves the cursor, so it is put back at the end.
        CommonHelper.setSelectionEnd(etPassword);
    }

    private void routerWan() {
        APCall.getInstance().routerWanLocal(context);
    }


    private void setWan() {
        JSONObject json = setPPPOE(user, password);
        APCall.getInstance().setConnectedNetTypeLocal(context, json);
    }

    @Click(resName = "btnNext")
    public void nextClick(View view) {
        // Empty values are not rejected here. The checks run in the order emoji in the password,
        // username over 64 characters, password over 32, so a 65-character user name shows the 64
        // tip.
        user = etUser.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (RegexUtils.isContainEmoji(password)) {
            shortTip(getString(R.string.str_no_contain_emoji));
            return;
        }
        if (user.length() > 64) {
            shortTip(getString(R.string.str_tip_input64));
            return;
        }
        if (password.length() > 32) {
            shortTip(getString(R.string.str_tip_input32));
            return;
        }

        // The WAN query comes first. Only its zero-code reply leads to setWan.
        routerWan();
    }


    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apWanStatus,
                NotificationConstant.apSetStatus,
                NotificationConstant.apGetTestOnline,
                NotificationConstant.apStartTestOnline
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Poll replies go to returnOnLink before the WHAT_ERROR check, so any non-zero poll reply
        // ends in the failure dialog instead of a network check.
        if (args == null || !isRun) return;
        if (args[0] instanceof ResponseBean) {
            ResponseBean json = (ResponseBean) args[0];
            if (id == NotificationConstant.apGetTestOnline) {
                returnOnLink(json);
                return;
            }
            if (ApErrorCode.WHAT_ERROR == json.getErrCode()) {
                NetConnectUtils.isNetConnected(context);
            } else {
                if (id == NotificationConstant.apWanStatus) {
                    //路由器联网中
                    returnWanStatus(json);
                } else if (id == NotificationConstant.apSetStatus) {
                    //开始检测在线状态
                    returnSetWanStatus(json);
                } else if (id == NotificationConstant.apStartTestOnline) {
                    // Polling starts only when the router accepts the start of the online test.
                    if (json.isErrCodeZero()) {
                        getTestOnline();
                    } else {
                        dialogConnectFail();
                    }
                }
            }
        }
    }

    private void returnWanStatus(ResponseBean result) {
        if (result.isErrCodeZero()) {
            // A non-zero WAN reply does nothing, leaving the screen as it was.
            showDarkLoading(getString(R.string.str_now_connecting));
            setWan();
        }
    }

    private void returnSetWanStatus(ResponseBean result) {
        if (result.isErrCodeZero()) {
            APCall.getInstance().startTestOnlineLocal(context, "");
        } else {
            shortTip(R.string.str_config_ap_set_fail);
        }
    }

    /**
     * Runs off the main thread, so the one-second sleep does not block the UI. retryCount is
     * checked before it is incremented, so counts 0 to 29 each send one poll, 30 polls in all, and
     * the next call shows the failure dialog.
     */
    @Background
    void getTestOnline() {
        if (retryCount >= 30) {
            dialogConnectFail();
            return;
        }
        try {
            Thread.sleep(1 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        retryCount++;
        APCall.getInstance().getTestOnlineLocal(context, "");
    }

    private void returnOnLink(ResponseBean result) {
        if (result.isErrCodeZero()) {
            Object jsonObj = result.getResult();
            Gson gson = new Gson();
            // The result is turned back into a string and parsed with Gson. getOnlinetest() is
            // then dereferenced without a null check.
            OnlineTestResp data = gson.fromJson(jsonObj.toString(), OnlineTestResp.class);

            String testStatus = data.getOnlinetest().getStatus();
            // Polling continues while the test is "testing" or the cloud link is "connecting".
            // Success needs status "ok", online true, and either no cloud data or cloud "ok" with
            // connected true. Anything else fails. For example, "ok" with online true and no
            // cloudconn goes to Wi-Fi setup after 3000 ms.
            if ("testing".equalsIgnoreCase(testStatus)
                    || (data.getCloudconn() != null && "connecting".equalsIgnoreCase(data.getCloudconn().getStatus()))) {
                getTestOnline();
            } else if ("ok".equalsIgnoreCase(testStatus)
                    && data.getOnlinetest().getOnline()
                    && (data.getCloudconn() == null
                    || ("ok".equalsIgnoreCase(data.getCloudconn().getStatus())
                    && data.getCloudconn().getConnected()))) {
                gotoWifiSetting(3000);
            } else {
                dialogConnectFail();
            }
        } else {
            dialogConnectFail();
        }
    }

    @UiThread
    void dialogConnectFail() {
        hideLoadingDialog();
        retryCount = 0;
        new CommonDialog.Builder(context)
                .setTitle(getString(R.string.dia_title_disconnected))
                .setMessage(R.string.dia_msg_checknet)
                .setCancelButton(R.string.str_continue_set, (dialog, which) -> gotoWifiSetting(0))
                .setConfirmButton(R.string.str_again_set)
                .create().show();
    }

    @UiThread
    void gotoWifiSetting(final long milliseconds) {
        retryCount = 0;
        // The Handler is created on the main thread here, so the delayed start runs there. Calling
        // finish after start removes this screen from the back stack.
        new Handler().postDelayed(() -> {
            ConfigMerchantWifiActivity_.intent(context).shop(shop).modelType(modelType).sn(sn).mac(mac).start();
            finish();
        }, milliseconds);
    }


    /**
     * Builds
     * {"wan":{"dial_type":"pppoe","dns_type":"auto","user_info":{"username":…,"password":…}}}.
     * Both credentials are Base64-encoded with SafeUtils. If a put throws, the object is returned
     * without "wan".
     */
    private JSONObject setPPPOE(String user, String pwd) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject wan = new JSONObject();
            //PPPoE拨号
            wan.put("dial_type", "pppoe");
            //自动 DNS
            wan.put("dns_type", "auto");
            JSONObject user_info = new JSONObject();
            String userBase64 = SafeUtils.encodeBase64ToString(user);
            String pwdBase64 = SafeUtils.encodeBase64ToString(pwd);
            user_info.put("username", userBase64);
            user_info.put("password", pwdBase64);
            wan.put("user_info", user_info);
            json.put("wan", wan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
