/*
 * Walks the user through choosing how an access point reaches the Internet (PPPoE, static IP or
 * DHCP), first detecting the current dial type over the local AP calls. Each APCall request is
 * answered asynchronously through didReceivedNotification, which routes the reply to a handler
 * that issues the next request, forming chains: link status → NetD check → repeated NetE polling
 * (which pre-selects the detected type), and for DHCP: WAN status → optional switch to DHCP →
 * online test → repeated online polling. A one-second Timer counter bounds NetE polling, and
 * retryCount bounds online polling. Success or the user's choice to continue leads to the merchant
 * Wi-Fi configuration screen.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.OnlineTestResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.Timer;
import java.util.TimerTask;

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
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_config_choose_type")
public class ChooseNetTypeActivity extends BaseActivity {

    @ViewById
    TitleBarView titleBar;
    @ViewById
    RadioGroup rgNetType;
    @ViewById
    TextView tvProgressTip;
    @ViewById
    RelativeLayout rlProgress;
    @ViewById
    CommonBottomButton cbbNext;

    /**
     * Shop, model type, serial and MAC are handed on unchanged to whichever configuration screen
     * opens next.
     */
    @Extra
    ShopItem shop;
    @Extra
    int modelType;
    @Extra
    String sn, mac;

    /**
     * 前一页点操作过跳转设置WiFi，返回回来。
     */
    @Extra
    boolean isSetWifiBack;

    /**
     * Runs a background tick that feeds the time counter; startTimer and stopTimer replace and
     * cancel it.
     */
    private Timer timer = null;
    /**
     * Seconds since startTimer, written on the Timer thread and read by returnNetE; only stopTimer
     * resets it to zero.
     */
    private int time;
    /**
     * True only while the activity is resumed; replies arriving while paused are dropped.
     */
    private boolean isRun;
    /**
     * Number of online-test polls made since the last reset; reset when leaving for Wi-Fi setup or
     * showing the failure dialog.
     */
    private int retryCount;

    private void startTimer() {
        // Cancelling first keeps at most one tick running, so repeated calls do not make time
        // advance faster.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        // First tick fires immediately, then every 1000 ms, so time is roughly elapsed whole
        // seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time = time + 1;
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        // Also closes any loading dialog, so every path that ends detection clears the spinner
        // here.
        hideLoadingDialog();
        time = 0;
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @AfterViews
    void init() {
        // Together with the empty onBackPressed, the user cannot leave this screen except by going
        // forward.
        titleBar.getLeftImg().setVisibility(View.GONE);
        // When returning from the Wi-Fi setup screen, detection is not rerun.
        if (!isSetWifiBack) {
            checkOnLine();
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
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Click(resName = "cbbNext")
    public void nextClick(View v) {
        // Returns early when isFastClick(1500) is true, so rapid repeat taps do not start two
        // screens or two DHCP requests.
        if (isFastClick(1500)) {
            return;
        }
        // 选中的拨号
        if (rgNetType.getCheckedRadioButtonId() == -1) {
            shortTip(R.string.str_select_dial);
        } else if (rgNetType.getCheckedRadioButtonId() == R.id.rbPPPoE) {
            PPPOEConfigActivity_.intent(context).shop(shop).modelType(modelType).sn(sn).mac(mac).start();
        } else if (rgNetType.getCheckedRadioButtonId() == R.id.rbStaticIP) {
            StaticIPConfigActivity_.intent(context).shop(shop).modelType(modelType).sn(sn).mac(mac).start();
        } else if (rgNetType.getCheckedRadioButtonId() == R.id.rbDHCP) {
            showDarkLoading(getString(R.string.str_now_connecting));
            routerWan();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.apWanLinkStatus, NotificationConstant.apNetDLocal
                , NotificationConstant.apNetELocal, NotificationConstant.apWanStatus, NotificationConstant.apSetStatus,
                NotificationConstant.apGetTestOnline, NotificationConstant.apStartTestOnline};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Ignores replies while paused; reads only the first argument, which must be a
        // ResponseBean.
        if (!isRun || args == null) return;
        if (!(args[0] instanceof ResponseBean)) return;
        ResponseBean responseBean = (ResponseBean) args[0];
        // NetE and online-test replies are dispatched before the WHAT_ERROR check, so their
        // handlers see error responses themselves; all other ids with WHAT_ERROR just hide the
        // loading dialog and check the phone's network.
        if (id == NotificationConstant.apNetELocal) {
            returnNetE(responseBean);
        } else if (id == NotificationConstant.apGetTestOnline) {
            returnOnLink(responseBean);
        } else if (ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {
            hideLoadingDialog();
            NetConnectUtils.isNetConnected(context);
        } else if (id == NotificationConstant.apWanLinkStatus) {
            returnLinkState(responseBean);
        } else if (id == NotificationConstant.apNetDLocal) {
            returnNetD(responseBean);
        } else if (id == NotificationConstant.apWanStatus) {
            wanStatusGot(responseBean);
        } else if (id == NotificationConstant.apSetStatus) {
            returnSetWanStatus(responseBean);
        } else if (id == NotificationConstant.apStartTestOnline) {
            // A failed start goes straight to the failure dialog; a successful one begins polling
            // for the result.
            if (responseBean.isErrCodeZero()) {
                getTestOnline();
            } else {
                dialogConnectFail();
            }
        }
    }

    private void checkOnLine() {
        showLayoutCheckDial();
        // First step of detection; its reply arrives as apWanLinkStatus and is handled by
        // returnLinkState.
        APCall.getInstance().getWanLinkStatus(context, "");
    }

    private void checkNetD() {
        APCall.getInstance().checkNetDLocal(context);
    }

    @Background
    void checkNetE() {
        try {
            // Half-second pause between NetE polls, on a background thread so the UI is not
            // blocked.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        APCall.getInstance().checkNetELocal(context);
    }

    private void routerWan() {
        APCall.getInstance().routerWanLocal(context);
    }

    private void wanStatusGot(final ResponseBean responseBean) {
        try {
            // If the router is not already on DHCP it is switched first (reply apSetStatus),
            // otherwise the online test starts directly; both paths meet in startTestOnlineLocal.
            if (responseBean.isErrCodeZero()) {
                JSONObject result = responseBean.getResult();
                JSONObject wanJson = result.getJSONObject("wan");
                String type = wanJson.getString("dial_type");
                if (!TextUtils.equals("dhcp", type)) {
                    APCall.getInstance().setConnectedNetTypeLocal(context, setDHCP());
                } else {
                    APCall.getInstance().startTestOnlineLocal(context, "");
                }
            } else {
                hideLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingDialog();
        }
    }

    /**
     * Matching is case-insensitive; an empty or unknown type clears the selection (-1), which
     * nextClick then rejects with a prompt.
     */
    private void selectedDialType(String dial_type) {
        showLayoutSelectedDial();
        if (dial_type.equalsIgnoreCase("pppoe")) {
            rgNetType.check(R.id.rbPPPoE);
        } else if (dial_type.equalsIgnoreCase("static")) {
            rgNetType.check(R.id.rbStaticIP);
        } else if (dial_type.equalsIgnoreCase("dhcp")) {
            rgNetType.check(R.id.rbDHCP);
        } else {
            rgNetType.check(-1);
        }
    }

    /**
     * 展示检测拨号布局
     */
    private void showLayoutCheckDial() {
        tvProgressTip.setText(R.string.str_checking_dial);
        rlProgress.setVisibility(View.VISIBLE);
        rgNetType.setVisibility(View.GONE);
        cbbNext.setEnabled(false);
    }

    /**
     * 展示拨号选择布局
     */
    private void showLayoutSelectedDial() {
        rlProgress.setVisibility(View.GONE);
        rgNetType.setVisibility(View.VISIBLE);
        cbbNext.setEnabled(true);
    }

    /**
     * @param postDelay 连接到 WiFi 的界面需要过渡下。
     */
    @UiThread
    void gotoWifiConfigActivity(long postDelay) {
        retryCount = 0;
        // The Handler is created on the UI thread, so the delayed start runs there; after a
        // successful online test the delay is 3000 ms.
        new Handler().postDelayed(() -> {
            hideLoadingDialog();
            ConfigMerchantWifiActivity_.intent(context)
                    .shop(shop).modelType(modelType).sn(sn).mac(mac).start();
        }, postDelay);
    }

    /**
     * Shown when the WAN cable link is down: continue skips to Wi-Fi setup with no type chosen,
     * check again restarts detection from the link check.
     */
    private void dialogWanLink() {
        new CommonDialog.Builder(context).setTitle(getString(R.string.str_wan_false))
                .setMessage(R.string.str_check_wan)
                .setCancelButton(R.string.str_continue_set, (dialog, which) -> {
                    stopTimer();
                    selectedDialType("");
                    gotoWifiConfigActivity(0);
                })
                .setConfirmButton(R.string.str_check_again, (dialog, which) -> {
                    startTimer();
                    checkOnLine();
                })
                .create().show();
    }

    @UiThread
    void dialogConnectFail() {
        retryCount = 0;
        hideLoadingDialog();
        new CommonDialog.Builder(context).setTitle(getString(R.string.dia_title_disconnected))
                .setMessage(R.string.dia_msg_checknet)
                .setCancelButton(R.string.str_continue_set, (dialog, which) -> {
                    gotoWifiConfigActivity(0);
                })
                .setConfirmButton(R.string.str_again_set, (dialog, which) -> selectedDialType(""))
                .create().show();
    }

    @UiThread
    void returnLinkState(ResponseBean responseBean) {
        try {
            if (responseBean.isErrCodeZero()) {
                JSONObject result = responseBean.getResult();
                JSONObject wan_linkstate = result.getJSONObject("wan_linkstate");
                boolean linkstate = wan_linkstate.getBoolean("linkstate");
                // Link up moves on to the NetD check; any error or bad payload falls back to
                // manual selection.
                if (linkstate) {
                    checkNetD();
                } else {
                    stopTimer();
                    dialogWanLink();
                }
            } else {
                stopTimer();
                selectedDialType("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopTimer();
            selectedDialType("");
        }
    }

    @UiThread
    void returnNetD(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            // Timer starts here so the NetE polling below can be cut off after about 40 seconds.
            startTimer();
            checkNetE();
        } else {
            stopTimer();
            selectedDialType("");
        }
    }

    @UiThread
    void returnNetE(ResponseBean responseBean) {
        try {
            if (responseBean.isErrCodeZero()) {
                JSONObject result = responseBean.getResult();
                JSONObject jsonObject = result.getJSONObject("dialdetect");
                String status = "";
                // Both keys are optional; a dial_type is applied as soon as it appears, even while
                // status is still "detecting".
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
                if (jsonObject.has("dial_type")) {
                    String dial_type = jsonObject.getString("dial_type");
                    selectedDialType(dial_type);
                }
                // Example: with status "detecting" and time 12 another poll is sent; at time 40
                // polling stops and whatever type was last selected stays checked.
                if (status.equals("detecting") && time < 40) {
                    checkNetE();
                } else {
                    hideLoadingDialog();
                    stopTimer();
                }
            } else {
                hideLoadingDialog();
                selectedDialType("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void returnSetWanStatus(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            APCall.getInstance().startTestOnlineLocal(context, "");
        } else {
            hideLoadingDialog();
            shortTip(getString(R.string.str_config_ap_set_fail));
        }
    }

    /**
     * Parses the full result into OnlineTestResp; cloud-connection status is only considered when
     * that object is present.
     */
    private void returnOnLink(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            String result = responseBean.getResult().toString();
            Gson gson = new Gson();
            OnlineTestResp onlineTestResp = gson.fromJson(result, OnlineTestResp.class);
            String status = onlineTestResp.getOnlinetest().getStatus();

            // 外网可以访问 && 云连接
            if ("testing".equalsIgnoreCase(status)
                    || (onlineTestResp.getCloudconn() != null && "connecting".equalsIgnoreCase(onlineTestResp.getCloudconn().getStatus()))) {
                getTestOnline();
            } else if ("ok".equalsIgnoreCase(status)
                    && onlineTestResp.getOnlinetest().getOnline()
                    && (onlineTestResp.getCloudconn() == null
                    || ("ok".equalsIgnoreCase(onlineTestResp.getCloudconn().getStatus()) && onlineTestResp.getCloudconn().getConnected()))) {
                gotoWifiConfigActivity(3000);
            } else {
                dialogConnectFail();
            }
        } else {
            dialogConnectFail();
        }
    }

    @Background
    void getTestOnline() {
        // 重试 30 次后提示连接失败
        if (retryCount >= 30) {
            dialogConnectFail();
            return;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        retryCount++;
        APCall.getInstance().getTestOnlineLocal(context, "");
    }

    /**
     * Builds {"wan":{"dial_type":"dhcp","dns_type":"auto"}}; returns null if building throws.
     */
    private JSONObject setDHCP() {
        JSONObject res = null;
        try {
            JSONObject wan = new JSONObject();
            wan.put("dial_type", "dhcp");
            wan.put("dns_type", "auto");
            res = new JSONObject();
            res.put("wan", wan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 屏蔽返回键。
     */
    @Override
    public void onBackPressed() {
    }
}
