/*
 * Collects a static WAN address, subnet mask, gateway and one or two DNS servers, validates them,
 * then runs a reply-driven exchange with the access point. A click stores the inputs and asks for
 * the WAN status. Each reply comes back through didReceivedNotification and triggers the next
 * request: set the static WAN, start the online test, then poll its result. Polling stops at 30
 * tries, and the screen then opens the merchant Wi-Fi setup or shows a failure dialog. The
 * exchange only moves on while the activity is resumed, and retryCount is shared between the
 * background polling and the main-thread dialog and navigation code.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
import sunmi.common.utils.RegexUtils;
import sunmi.common.utils.SomeMonitorEditTextNew;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_config_choose_staticip")
public class StaticIPConfigActivity extends BaseActivity {

    @ViewById
    TitleBarView titleBar;
    @ViewById
    ClearableEditText etIp;
    @ViewById
    ClearableEditText etSubMask;
    @ViewById
    ClearableEditText etGateway;
    @ViewById
    ClearableEditText etDnsServer;
    @ViewById
    ClearableEditText etDnsServerBackup;
    @ViewById
    CommonBottomButton btnNext;
    /**
     * True only between onResume and onPause. didReceivedNotification drops every reply while this
     * is false, so a reply that arrives while paused is lost and the exchange stops there.
     */
    private boolean isRun;
    /**
     * These five values are captured on each click and read again later by setWan, when the WAN
     * status reply arrives.
     */
    private String mIp ="";
    private String mMask ="";
    private String mGateway ="";
    private String mDns1 ="";
    private String mDns2 ="";

    @Extra
    ShopItem shop;
    @Extra
    int modelType;
    @Extra
    String sn;
    @Extra
    String mac;

    /**
     * Number of result polls made in the current attempt. dialogConnectFail and gotoWifiSetting
     * reset it to 0 so the next attempt gets a fresh 30 tries.
     */
    private int retryCount;

    @AfterViews
    void init() {
        SomeMonitorEditTextNew someMonitorEditTextNew = new SomeMonitorEditTextNew();
        // The backup DNS field is not passed to the monitor, which matches putWANStr treating it
        // as optional.
        someMonitorEditTextNew.setMonitorEditText(btnNext.getButton(), etIp, etSubMask, etGateway, etDnsServer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-down is checked. The event is still passed to super, so the tap also
        // reaches whatever was touched.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            View view = getCurrentFocus();
            if (StaticIPConfigActivity.this.isShouldHideInput(view, event)){
                StaticIPConfigActivity.this.hideSoftInput(view.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its bounds.
     * Example: a field at left 40, top 300, size 600x120 spans x 40..640 and y 300..420, so a
     * touch at (50, 350) keeps the keyboard and (50, 500) hides it. The inequalities are strict,
     * so a touch on an edge counts as outside. A null or non-EditText view returns false, so
     * view.getWindowToken is never reached on null.
     */
    private boolean isShouldHideInput(View view, MotionEvent event){
        if ((view instanceof EditText)){
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder token){
        if (token != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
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

    private boolean putWANStr() {
        if (RegexUtils.isIP(mIp)) {
            if (RegexUtils.isIP(mMask)) {
                if (RegexUtils.isValidSubnetMask(mMask)) {
                    if(RegexUtils.isIP(mGateway)){
                        if(!RegexUtils.checkSameSegment(mGateway, mIp, mMask)){
                            shortTip(getString(R.string.tip_input_valid_gateway));
                            return false;
                        }

                        if (RegexUtils.isIP(mDns1)) {
                            if (RegexUtils.isInvalidDns(mDns1)) {
                                shortTip(getString(R.string.tip_input_correct_dns));
                                return false;
                            }

                            // An empty backup DNS skips these checks, and setSTATIC still sends it
                            // as an empty string. A non-empty value is checked only with
                            // isInvalidDns and against DNS1, not with isIP.
                            if(!TextUtils.isEmpty(mDns2)) {
                                if (RegexUtils.isInvalidDns(mDns2)) {
                                    shortTip(getString(R.string.str_config_ap_dns2));
                                    return false;
                                }
                                if (TextUtils.equals(mDns1, mDns2)) {
                                    shortTip(getString(R.string.str_dns_canot_same));
                                    return false;
                                }
                            }
                            return true;
                        }
                        shortTip(getString(R.string.str_config_ap_dns1));
                        return false;
                    }
                    shortTip(getString(R.string.str_config_ap_gateway));
                    return false;
                }
                shortTip(getString(R.string.tip_input_subnet_correct_mask));
                return false;
            }
            shortTip(getString(R.string.str_config_ap_mask));
            return false;
        }
        shortTip(getString(R.string.str_config_ap_ip));
        return false;
    }

    /**
     * Only requests the WAN status. The static settings are sent later by returnWanStatus, once
     * that reply arrives as apWanStatus.
     */
    private void routerWan() {
        APCall.getInstance().routerWanLocal(context);
    }

    private void setWan() {
        APCall.getInstance().setConnectedNetTypeLocal(context, setSTATIC(mIp, mMask, mGateway, mDns1, mDns2));
    }

    @Click(resName = "btnNext")
    public void nextClick(View view) {
        // Clicks within 1500 ms of the previous one are ignored, so the request chain does not
        // start twice.
        if (isFastClick(1500)) return;
        mIp = etIp.getText().toString().trim();
        mMask = etSubMask.getText().toString().trim();
        mGateway = etGateway.getText().toString().trim();
        mDns1 = etDnsServer.getText().toString().trim();
        mDns2 = etDnsServerBackup.getText().toString().trim();
        // Nothing is sent to the access point unless every check passes.
        if(putWANStr()){
            routerWan();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // These are the only ids that didReceivedNotification dispatches on.
        return new int [] {
                NotificationConstant.apWanStatus,
                NotificationConstant.apSetStatus,
                NotificationConstant.apGetTestOnline,
                NotificationConstant.apStartTestOnline
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] is assumed to be a ResponseBean. A WHAT_ERROR response only triggers the network
        // check and ends the chain for that reply.
        if(args == null || !isRun) return;
        ResponseBean responseBean = (ResponseBean) args[0];
        if (ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
            return;
        }

        if (id == NotificationConstant.apWanStatus) {
            returnWanStatus(responseBean);
        } else if (id == NotificationConstant.apSetStatus) {
            returnSetWanStatus(responseBean);
        } else if (id == NotificationConstant.apStartTestOnline) {
            // A successful start begins the polling loop; a failed start goes straight to the
            // failure dialog.
            if (responseBean.isErrCodeZero()) {
                getTestOnline();
            } else {
                dialogConnectFail();
            }
        } else if (id == NotificationConstant.apGetTestOnline) {
            returnOnLink(responseBean);
        }
    }

    private void returnWanStatus(ResponseBean responseBean) {
        // A non-zero error code is ignored here, with no loading indicator and no tip, so the
        // chain simply stops.
        if (responseBean.isErrCodeZero()) {
            showDarkLoading(getString(R.string.str_now_connecting));
            setWan();
        }
    }

    private void returnSetWanStatus(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            // On success the online test starts and the loading indicator stays up. On failure the
            // indicator shown by returnWanStatus is hidden.
            APCall.getInstance().startTestOnlineLocal(context,"");
        } else {
            hideLoadingDialog();
            shortTip(getString(R.string.str_config_ap_set_fail));
        }
    }

    @Background
    void getTestOnline() {
        // Each call waits 1 s and then requests the test result. The reply returns through
        // returnOnLink, which may call this method again. So at most 30 requests, about 30 s, are
        // made before the failure dialog appears.
        if (retryCount >= 30) {
            dialogConnectFail();
        } else {
            try {
                // This runs on a background thread through the subclass override, so the sleep
                // does not block the UI.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            retryCount++;
            APCall.getInstance().getTestOnlineLocal(context, "");
        }
    }

    /**
     * Still testing, or cloud still connecting, polls again. An "ok" test that is online, with no
     * cloud entry or a connected "ok" cloud, opens Wi-Fi setup after 3000 ms. Every other result,
     * including a non-zero error code, shows the failure dialog.
     */
    private void returnOnLink(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            Gson gson = new Gson();
            OnlineTestResp onLine = gson.fromJson(responseBean.getResult().toString(), OnlineTestResp.class);
            if ("testing".equalsIgnoreCase(onLine.getOnlinetest().getStatus()) ||
                    (onLine.getCloudconn() != null && "connecting".equalsIgnoreCase(onLine.getCloudconn().getStatus()))) {
                getTestOnline();
            } else if ("ok".equalsIgnoreCase(onLine.getOnlinetest().getStatus()) && onLine.getOnlinetest().getOnline()) {
                if(onLine.getCloudconn() == null || ("ok".equalsIgnoreCase(onLine.getCloudconn().getStatus()) && onLine.getCloudconn().getConnected())) {
                    gotoWifiSetting(3000);
                } else {
                    dialogConnectFail();
                }
            } else {
                dialogConnectFail();
            }
        } else {
            dialogConnectFail();
        }
    }

    @UiThread
    void dialogConnectFail() {
        // The cancel-side button goes on to Wi-Fi setup anyway. The confirm button is given no
        // callback here, so this activity stays open and nextClick can start the sequence again.
        hideLoadingDialog();
        retryCount = 0;
        CommonDialog conFailedDialog = new CommonDialog.Builder(context)
                .setTitle(getString(R.string.dia_title_disconnected))
                .setMessage(R.string.dia_msg_checknet)
                .setCancelButton(R.string.str_continue_set, (dialog, which) -> {
                    gotoWifiSetting(0);
                })
                .setConfirmButton(R.string.str_again_set)
                .create();
        conFailedDialog.show();
    }

    @UiThread
    void gotoWifiSetting(long delay) {
        retryCount = 0;
        // The no-argument Handler uses the current thread's looper. This runs on the main thread,
        // so the delayed launch runs there too.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            ConfigMerchantWifiActivity_.intent(context).shop(shop).modelType(modelType)
                    .sn(sn).mac(mac).start();
            // Finishing after the start removes this screen from the back stack.
            finish();
        }, delay);
    }

    /**
     * Builds {"wan":{"dial_type":"static","info":{"ipv4","mask","gateway","dns1","dns2"}}} from
     * the given values. If a put throws, the object built so far is returned.
     */
    private JSONObject setSTATIC(String ip, String mask, String gateWay, String dns1, String dns2) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject wan = new JSONObject();
            wan.put("dial_type", "static");
            JSONObject info = new JSONObject();
            info.put("ipv4", ip);
            info.put("mask", mask);
            info.put("gateway", gateWay);
            info.put("dns1", dns1);
            info.put("dns2", dns2);
            wan.put("info", info);
            json.put("wan", wan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
