/*
 * Shows and controls a device's cellular (LTE) uplink: a switch turns mobile data on or off, rows
 * show link status and traffic, and a menu picks the multi-WAN priority policy. init reads the
 * current policy with mwanRuleGet and starts a timer that polls mobileStatusGet. Every device
 * reply arrives as a notification in didReceivedNotification, which updates rows through the
 * @UiThread methods. lteStatus is the shared state: it seeds the switch, changes on each toggle
 * and is returned to the caller on back. The policy field holds the choice sent by mwanRuleSet
 * until its reply confirms it.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.HelpUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;

@EActivity(resName = "activity_cellular_config")
public class CellularConfigActivity extends BaseBroadcastActivity implements SettingItemLayout.OnCheckedChangeListener {
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "sil_4g")
    SettingItemLayout silLte;
    @ViewById(resName = "sil_lte_status")
    SettingItemLayout silLteStatus;
    @ViewById(resName = "sil_upload")
    SettingItemLayout silUpload;
    @ViewById(resName = "sil_download")
    SettingItemLayout silDownload;
    @ViewById(resName = "sil_priority")
    SettingItemLayout silPriority;

    /**
     * Initial switch state passed in by the caller and sent back as the lteStatus result extra.
     */
    @Extra
    boolean lteStatus;
    @Extra
    String sn;

    /**
     * Single-thread scheduler made in startTimer and shut down in onDestroy.
     */
    private ScheduledExecutorService service;

    @AfterViews
    void init() {
        // The title bar's back button goes through onBackPressed so the result is set on that path
        // too.
        titleBar.getLeftLayout().setOnClickListener(v -> onBackPressed());
        silLte.setChecked(lteStatus);
        silLte.setOnCheckedChangeListener(this);
        // The detail rows follow the starting switch state before any reply arrives.
        if (lteStatus) {
            changeStatus(View.VISIBLE);
        } else {
            changeStatus(View.GONE);
        }
        APCall.getInstance().mwanRuleGet(context, sn);
        startTimer();
    }

    @Click(resName = "sil_priority")
    void policyClick() {
        // Only requests the policy list; the menu opens when the mwanPolicyList reply arrives.
        APCall.getInstance().mwanPolicyList(context, sn);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK on every back press; lteStatus holds the last toggled value, which is
        // set before the device replies.
        Intent intent = new Intent();
        intent.putExtra("lteStatus", lteStatus);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the status polling started in init.
        service.shutdown();
    }

    @Override
    public void onCheckedChanged(SettingItemLayout buttonView, boolean isChecked) {
        // lteStatus changes at once, while the detail rows change only when mobileOn or mobileOff
        // replies with code zero.
        showLoadingDialog();
        lteStatus = isChecked;
        if (isChecked) {
            APCall.getInstance().mobileOn(context, sn);
        } else {
            APCall.getInstance().mobileOff(context, sn);
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.mobileOn,
                NotificationConstant.mobileOff,
                NotificationConstant.mobileStatus,
                NotificationConstant.mobileStatusGet,

                NotificationConstant.mwanRuleGet,
                NotificationConstant.mwanRuleSet,
                NotificationConstant.mwanPolicyList,

                NotificationConstant.dismissDialogException
        };
    }

    @Override
    public void didReceivedNotification(final int id, Object... args) {

        // args[0] is read as the ResponseBean for every subscribed id.
        if (args == null) {
            return;
        }
        ResponseBean response = (ResponseBean) args[0];
        // This branch only shows the network tip and hides the dialog; no rows change.
        if (id == NotificationConstant.dismissDialogException || ApErrorCode.WHAT_ERROR == response.getErrCode()) {
            //超时
            shortTip(R.string.toast_network_Exception);
            hideLoadingDialog();
            return;
        }

        if (id == NotificationConstant.mobileOn) {
            hideLoadingDialog();
            if (response.isErrCodeZero()) {
                changeStatus(View.VISIBLE);
            }
        } else if (id == NotificationConstant.mobileOff) {
            hideLoadingDialog();
            if (response.isErrCodeZero()) {
                hideLoadingDialog();
                changeStatus(View.GONE);
            }
        } else if (id == NotificationConstant.mobileStatusGet) {
            // Poll replies leave the loading dialog alone.
            mobileStatusGet(response);
        } else if (id == NotificationConstant.mwanRuleGet) {
            try {
                if (response.isErrCodeZero()) {
                    JSONObject result = response.getResult();
                    // The policy string sits at result.mwan.policy; a missing mwan object throws
                    // into the catch and the row keeps its text.
                    JSONObject jsonObject = result.getJSONObject("mwan");
                    if (jsonObject.has("policy")) {
                        String temp = jsonObject.getString("policy");
                        setPolicy(temp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == NotificationConstant.mwanRuleSet) {
            hideLoadingDialog();
            // Shows the locally chosen policy only when the device accepted it.
            if (response.isErrCodeZero()) {
                setPolicy(policy);
            }
        } else if (id == NotificationConstant.mwanPolicyList) {
            try {
                if (response.isErrCodeZero()) {
                    JSONObject result = response.getResult();
                    // A reply without an mwan array opens no menu.
                    if (null == result || !result.has("mwan")) {
                        return;
                    }
                    JSONArray mwan = result.getJSONArray("mwan");
                    showChoosePolicy(mwan);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @UiThread
    void setPolicy(String str) {
        // Only wan_mobile and mobile_wan have labels; any other value leaves the row text as it
        // was.
        if (TextUtils.equals("wan_mobile", str)) {
            silPriority.setEndContent(R.string.str_wan_priority);
        } else if (TextUtils.equals("mobile_wan", str)) {
            silPriority.setEndContent(R.string.str_4g_priority);
        }

    }

    /**
     * Takes View.VISIBLE or View.GONE and applies it to the four detail rows together.
     */
    @UiThread
    void changeStatus(int code) {
        silPriority.setVisibility(code);
        silLteStatus.setVisibility(code);
        silUpload.setVisibility(code);
        silDownload.setVisibility(code);
    }

    @UiThread
    void mobileStatusGet(ResponseBean response) {
        try {
            if (response.isErrCodeZero()) {
                JSONObject result = response.getResult();
                JSONObject mobile = result.getJSONObject("mobile");
                // A status of online shows connected in the caption color; any other status shows
                // disconnected in the caution color.
                if (mobile.has("status")) {
                    if (TextUtils.equals("online", mobile.getString("status"))) {
                        silLteStatus.setEndContent(R.string.str_connected);
                        silLteStatus.getEndTextView().setTextColor(ContextCompat.getColor(context, R.color.text_caption));
                    } else {
                        silLteStatus.setEndContent(R.string.str_disconnected);
                        silLteStatus.getEndTextView().setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
                    }
                }
                // Each counter key is optional; values are read with getInt and formatted by
                // HelpUtils.speedFlow.
                if (mobile.has("cur_tx_bytes")) {
                    int cur_tx_bytes = mobile.getInt("cur_tx_bytes");
                    silUpload.setEndContent(HelpUtils.speedFlow(cur_tx_bytes));
                }
                if (mobile.has("cur_rx_bytes")) {
                    int cur_rx_bytes = mobile.getInt("cur_rx_bytes");
                    silDownload.setEndContent(HelpUtils.speedFlow(cur_rx_bytes));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Policy picked in the menu, written before mwanRuleSet is sent and read when its reply
     * succeeds.
     */
    private String policy;

    private void startTimer() {
        service = Executors.newScheduledThreadPool(1);
        // First poll one second after init, then every five seconds (at 1 s, 6 s, 11 s and so on)
        // until onDestroy shuts the service down; the task runs on the scheduler thread and
        // replies arrive as mobileStatusGet notifications.
        service.scheduleAtFixedRate(() -> APCall.getInstance().mobileStatusGet(context, sn), 1000,
                5000, TimeUnit.MILLISECONDS);
    }

    @UiThread
    void showChoosePolicy(JSONArray jsonArray) {
        // Adds one item per policy string in reply order; known values get a label and any other
        // string is shown as it is.
        BottomPopMenu.Builder builder = new BottomPopMenu.Builder(this);
        for (int i = 0; i < jsonArray.length(); i++) {

            String mwanPolicy = (String) jsonArray.opt(i);
            String str = mwanPolicy;
            if (TextUtils.equals("wan_mobile", mwanPolicy)) {
                //有线优先
                str = getString(R.string.str_wan_priority);
            } else if (TextUtils.equals("mobile_wan", mwanPolicy)) {
                //蜂窝网络优先
                str = getString(R.string.str_4g_priority);
            }
            builder.addItemAction(new PopItemAction(str,
                    PopItemAction.PopItemStyle.Normal, () -> {
                showLoadingDialog();
                // policy is set before the request so the mwanRuleSet handler can show the chosen
                // value once the device accepts it.
                policy = mwanPolicy;
                APCall.getInstance().mwanRuleSet(context, sn, mwanPolicy);
            }));
        }
        builder.create().show();
    }
}
