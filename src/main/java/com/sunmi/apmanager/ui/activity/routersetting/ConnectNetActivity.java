/*
 * Shows the WAN state of the device named by the sn extra and lets the user open an editor for its
 * connection type. While the screen is resumed, a timer asks for the status every three seconds.
 * Each reply arrives as an apWanStatus notification and is parsed on the UI thread, which fills
 * the setting rows and caches the connection type and the raw reply JSON. The edit action or the
 * type menu starts the PPPoE, DHCP or manual-IP screen with that JSON. A successful result then
 * returns to the main screen and closes this one.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.HelpUtils;
import com.sunmi.apmanager.utils.NetConnectUtils;
import com.xiaojinzi.component.impl.Router;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import sunmi.common.router.AppApi;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;

@EActivity(resName = "activity_connect_net")
public class ConnectNetActivity extends BaseBroadcastActivity {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "silNetType")
    SettingItemLayout silNetType;
    @ViewById(resName = "silNetStatus")
    SettingItemLayout silNetStatus;
    @ViewById(resName = "silNetIp")
    SettingItemLayout silNetIp;
    @ViewById(resName = "silSubMask")
    SettingItemLayout silSubMask;
    @ViewById(resName = "silGateway")
    SettingItemLayout silGateway;
    @ViewById(resName = "silDns")
    SettingItemLayout silDns;
    @Extra
    String sn;
    /**
     * Request code shared by all three editor launches. onActivityResult acts only on this code
     * paired with RESULT_OK.
     */
    private static final int REQUEST_CODE = 100;
    private BottomPopMenu switchDialog;
    /**
     * Raw JSON of the last good status reply, passed on to the editor screens. It is null until
     * such a reply arrives.
     */
    private String setJsonObject;

    /**
     * Connection type from the last good reply. While it is null or empty, getMessageNull blocks
     * editing.
     */
    private String dial_type;
    private Timer timer = null;
    private TimerTask myTask = null;

    @AfterViews
    void init() {
        titleBar.getRightTextView().setOnClickListener(v -> edit());
        // The loading dialog stays up until the first notification reaches didReceivedNotification
        // or a reply is parsed.
        showLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only between onResume and onPause. Each resume builds a fresh timer because
        // closeTimer discards the old one.
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeTimer();
    }

    @Click(resName = "silNetType")
    public void netTypeClick(View v) {
        if (getMessageNull()) {
            return;
        }
        showSwitchDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE == requestCode) {
            gotoMainActivity();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // The notification id that didReceivedNotification turns into a status update.
        return new int[]{NotificationConstant.apWanStatus};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        hideLoadingDialog();
        // Only a null args array is checked. An empty array would fail at args[0], and the first
        // element must be a ResponseBean.
        if (args == null) return;
        ResponseBean resp = (ResponseBean) args[0];
        // WHAT_ERROR goes to the connectivity check instead of the parser. Any other error code
        // under the WAN id still reaches getWanStatusSuccess, which ignores it unless the code is
        // zero.
        if (ApErrorCode.WHAT_ERROR == resp.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
        } else if (id == NotificationConstant.apWanStatus) {
            getWanStatusSuccess(resp);
        }
    }


    private void edit() {
        if(getMessageNull()){
            return;
        }
        // The type match ignores case, so "DHCP" also opens the DHCP editor. Every other non-empty
        // value opens the manual-IP editor.
        if("dhcp".equalsIgnoreCase(dial_type)){
            gotoDhcpActivity();
        }else if("pppoe".equalsIgnoreCase(dial_type)){
            gotoPppoeActivity();
        }else{
            gotoInputIpActivity();
        }
    }

    private void gotoPppoeActivity() {
        PppoeActivity_.intent(context).sn(sn).jsonStr(setJsonObject).startForResult(REQUEST_CODE);
    }

    private void gotoInputIpActivity() {
        InputIpActivity_.intent(context).sn(sn).jsonStr(setJsonObject).startForResult(REQUEST_CODE);
    }

    private void gotoDhcpActivity() {
        DhcpActivity_.intent(context).sn(sn).jsonStr(setJsonObject).startForResult(REQUEST_CODE);
    }



    private void startTimer() {
        timer = new Timer();
        myTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer's own thread, not the UI thread, and reads sn at each tick.
                // The reply comes back later as a notification.
                APCall.getInstance().getWanStatus(context,sn);
            }
        };
        // The first request goes out at once, then one every 3 * 1000 = 3000 ms.
        timer.schedule(myTask, 0, 3 * 1000);
    }

    private void closeTimer() {
        if (timer != null) {
            // Both are cancelled and their references dropped so startTimer can build new ones,
            // since a cancelled Timer cannot be rescheduled.
            timer.cancel();
            timer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
    }

    private boolean getMessageNull() {
        if (TextUtils.isEmpty(dial_type)) {
            shortTip(getString(R.string.toast_get_exception));
            return true;
        }
        return false;
    }

    private void showSwitchDialog() {
        // The menu is built once and reused. The cancel item has no action and only closes the
        // menu.
        if (switchDialog == null)
            switchDialog = new BottomPopMenu.Builder(this).setTitle(R.string.str_switch_internet_access)
                    .setIsShowCircleBackground(true)
                    .addItemAction(new PopItemAction(R.string.str_text_pppoe, PopItemAction.PopItemStyle.Normal,
                            () -> {
                                gotoPppoeActivity();
                            }))
                    .addItemAction(new PopItemAction(R.string.str_internet_type_dhcp, PopItemAction.PopItemStyle.Normal,
                            () -> {
                                gotoDhcpActivity();
                            }))
                    .addItemAction(new PopItemAction(R.string.str_manual_input_ip, PopItemAction.PopItemStyle.Normal,
                            () -> {
                                gotoInputIpActivity();
                            }))
                    .addItemAction(new PopItemAction(R.string.sm_cancel, PopItemAction.PopItemStyle.Cancel))
                    .create();
        switchDialog.show();
    }

    @UiThread
    void getWanStatusSuccess(ResponseBean res) {
        hideLoadingDialog();

        try {
            if(res.isErrCodeZero()){
                JSONObject resObj = res.getResult();
                // Cached before the nested objects are read, so a reply lacking wan or info still
                // updates this value before the exception is caught.
                setJsonObject = resObj.toString();

                JSONObject wan = resObj.getJSONObject("wan");
                dial_type = wan.getString("dial_type");

                JSONObject info = wan.getJSONObject("info");
                boolean online = info.getBoolean("online");
                String ipv4 = info.getString("ipv4");
                String mask = info.getString("mask");
                String gw = info.getString("gateway");
                String dns1 = info.getString("dns1");
                String dns2 = info.getString("dns2");

                silNetType.setEndContent(HelpUtils.dialType(dial_type));
                // The status row shows the normal text when online is true and the exception text
                // otherwise.
                silNetStatus.setEndContent(online?R.string.str_text_normal:R.string.device_status_exception);
                silNetIp.setEndContent(ipv4);
                silSubMask.setEndContent(mask);
                silGateway.setEndContent(gw);
                // When dns2 is non-empty both servers are joined, for example dns1 "a" and dns2
                // "b" give "a , b". Otherwise only dns1 is shown.
                silDns.setEndContent(!TextUtils.isEmpty(dns2)?dns1+" , "+dns2:dns1);
            }else {
                hideLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoMainActivity() {
        hideLoadingDialog();
        // finish() runs inside the callback passed to goToMain rather than immediately.
        Router.withApi(AppApi.class).goToMain(context, () ->
                finish()
        );
    }

}
