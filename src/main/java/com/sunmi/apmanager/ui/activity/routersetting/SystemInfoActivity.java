/*
 * Shows the model name, firmware version, WAN MAC and serial of the router named by sn, through a
 * two-step request chain. init() shows a loading dialog and asks for WAN status. The apWanStatus
 * notification reaches routerWan, which fills model, MAC and serial and then asks for the device
 * version. The apDeviceVersion notification reaches systemVersion, which fills the version and
 * hides the dialog. isRun and versionReceived drop notifications while paused, and restart the
 * chain on resume if the version has not yet arrived.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.text.TextUtils;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_router_setting_system")
public class SystemInfoActivity extends BaseBroadcastActivity {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;

    @ViewById(resName = "tvModel")
    TextView tvModel;

    @ViewById(resName = "tvVersion")
    TextView tvVersion;

    @ViewById(resName = "tvMac")
    TextView tvMac;

    @ViewById(resName = "tvSn")
    TextView tvSn;

    @Extra
    String sn;

    @Extra
    int modelType;

    @AfterViews
    void init() {
        showLoadingDialog();
        APCall.getInstance().getWanStatus(context, sn);
    }

    /**
     * While true, notifications are dropped. It is set on pause and after the version arrives,
     * and cleared on resume while the version is still pending.
     */
    private boolean isRun;

    /**
     * Set once the version reply is handled; after that, resuming sends no new requests.
     */
    private boolean versionReceived;

    @Override
    protected void onPause() {
        super.onPause();
        isRun = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isRun is true here only after a pause. The first resume therefore sends no duplicate
        // request, while replies dropped during a pause are requested again.
        if (isRun && !versionReceived) {
            isRun = false;
            showLoadingDialog();
            APCall.getInstance().getWanStatus(context, sn);
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // These three notification ids are the only ones this screen receives.
        return new int[]{NotificationConstant.apWanStatus, NotificationConstant.apDeviceVersion,
                NotificationConstant.dismissDialogException};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (args == null || isRun) {
            return;
        }
        ResponseBean res = (ResponseBean) args[0];
        // An error shows a tip and hides the dialog but does not return, so the checks below still
        // run.
        if (id == NotificationConstant.dismissDialogException || ApErrorCode.WHAT_ERROR == res.getErrCode()) {
            shortTip(R.string.toast_network_Exception);
            hideLoadingDialog();
        }
        try {
            // Matching uses contains, so any reported serial that includes sn passes. If args has
            // no second element or it is not a String, the exception is caught and handling
            // continues.
            String uSn = (String) args[1];
            if (!uSn.contains(sn)) return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id == NotificationConstant.apWanStatus) {
            routerWan(res);
        } else if (id == NotificationConstant.apDeviceVersion) {
            // Setting isRun here ignores every later notification, including repeats of this one.
            isRun = true;
            versionReceived = true;
            systemVersion(res);
        }
    }

    @UiThread
    void systemVersion(ResponseBean res) {
        // The dialog is hidden before parsing, so it closes even when parsing throws. A
        // current_version of "1.2.3" displays as "v1.2.3".
        hideLoadingDialog();
        try {
            JSONObject resultJson = res.getResult();
            if (res.isErrCodeZero()) {
                JSONObject jsonObject = resultJson.getJSONObject("upgrade");
                tvVersion.setText("v" + jsonObject.getString("current_version"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void routerWan(ResponseBean res) {
        try {
            JSONObject resultJson = res.getResult();
            if (res.isErrCodeZero()) {
                JSONObject jsonObject = resultJson.getJSONObject("wan").getJSONObject("info");
                String mac = jsonObject.getString("mac");
                // modelType 2 shows "TW010"; any other value, including the default 0, shows "W1".
                tvModel.setText(2 == modelType ? "TW010" : "W1");
                if (!TextUtils.isEmpty(mac)) tvMac.setText(mac.toUpperCase());
                tvSn.setText(sn);
                // The dialog is shown again for the version request and is closed in
                // systemVersion. A missing "wan", "info" or "mac" key throws first, which leaves
                // the views unfilled and sends no version request.
                showLoadingDialog();
                APCall.getInstance().getDeviceVersion(context, sn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
