/*
 * Shows and changes one camera's settings. Opening the page, the refresh button and a return from
 * the Wi-Fi page all run loadConfig, which calls the presenter's loadConfig and currentVersion.
 * The camera's replies arrive as notifications, and didReceivedNotification hands each id to its
 * own @UiThread handler. Night mode, WDR, indicator light and rotation live in fields that only
 * the read reply in getIpcNightIdeRotation fills. Every change goes through setPicture with all
 * four values, and every set reply triggers a fresh read, so the fields and views follow what the
 * camera reports. The Wi-Fi label is merged from two independent replies: the access point and the
 * cable state.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.sunmi.ipc.R;
import com.sunmi.ipc.config.IpcConstants;
import com.sunmi.ipc.contract.IpcSettingContract;
import com.sunmi.ipc.face.FaceGroupListActivity_;
import com.sunmi.ipc.model.IpcNewFirmwareResp;
import com.sunmi.ipc.model.SDCardStatusResp;
import com.sunmi.ipc.presenter.IpcSettingPresenter;
import com.sunmi.ipc.rpc.IPCCall;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.model.SunmiDevice;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;

/**
 * Settings of one camera: name, details, Wi-Fi, firmware, SD card, night mode, WDR, indicator
 * light, picture rotation, restart and unbind. The picture and network settings are asked from
 * the camera on the LAN; a camera that does not answer shows its LAN settings as unknown.
 */
@EActivity(resName = "activity_ipc_setting")
public class IpcSettingActivity extends BaseMvpActivity<IpcSettingPresenter> implements IpcSettingContract.View {

    /**
     * Notification ids this page lists in getStickNotificationId; didReceivedNotification compares
     * each incoming id against the same constants to pick a handler.
     */
    private static final int OP_CONNECT_AP = 12570, OP_SET_NIGHT = 12572, OP_GET_NIGHT = 12574,
            OP_IS_WIRE = 12582, OP_SD_STATUS = 12584, OP_RELAUNCH = 12588;
    /**
     * Night mode 1 (always on) allows no WDR.
     */
    private static final int NIGHT_ON = 1;

    @ViewById(resName = "sil_camera_name")
    SettingItemLayout mNameView;
    @ViewById(resName = "sil_md")
    SettingItemLayout silMotionDetection;
    @ViewById(resName = "sil_camera_adjust")
    SettingItemLayout mAdjustScreen;
    @ViewById(resName = "sil_night_style")
    SettingItemLayout mNightStyle;
    @ViewById(resName = "sil_view_rotate")
    SettingItemLayout silViewRotate;
    @ViewById(resName = "sil_wifi")
    SettingItemLayout mWifiName;
    @ViewById(resName = "sil_ipc_version")
    SettingItemLayout mVersion;
    @ViewById(resName = "sil_light")
    SettingItemLayout silLight;
    @ViewById(resName = "sil_wdr")
    SettingItemLayout silWdr;
    @ViewById(resName = "sil_sd_manager")
    SettingItemLayout silSDMamager;

    @Extra
    SunmiDevice mDevice;
    @Extra
    boolean isFromLive;

    /**
     * The camera's last read picture settings. They start at 0, change only in
     * getIpcNightIdeRotation, and setPicture compares requested values with them.
     */
    private int nightMode, wdrMode, ledIndicator, rotation;
    private String wifiSsid, wifiMgmt;
    private IpcNewFirmwareResp firmware;
    /**
     * 1 once a successful reply reported wire 1, and 0 once a successful reply reported anything
     * else. It holds the int default 0 before any reply, so the SSID is shown by default.
     */
    private int isWire;

    @Override
    protected IpcSettingPresenter initPresenter() {
        return new IpcSettingPresenter(this);
    }

    @AfterViews
    void init() {
        mNameView.setEndContent(mDevice.getName());
        mVersion.setEndContent(mDevice.getFirmware());
        // Each switch sends all four values with only its own one changed, so the camera always
        // receives a complete set; example: with night 0, WDR 0, light 1 and rotation 180, turning
        // WDR on sends (0, 1, 1, 180).
        silWdr.setOnCheckedChangeListener((view, checked) -> setPicture(nightMode, checked ? 1 : 0, ledIndicator, rotation));
        silLight.setOnCheckedChangeListener((view, checked) -> setPicture(nightMode, wdrMode, checked ? 1 : 0, rotation));
        // A face camera's pictures go to its shop's face library.
        if (DeviceTypeUtils.getInstance().isFS1(mDevice.getModel())) {
            View faceLibrary = findViewById(R.id.sil_face_library);
            faceLibrary.setVisibility(View.VISIBLE);
            faceLibrary.setOnClickListener(v -> FaceGroupListActivity_.intent(context).mShopId(mDevice.getShopId()).start());
        }
        loadConfig();
    }

    /**
     * The config load and the firmware check start together; the firmware result comes back
     * through currentVersionView or currentVersionFailView.
     */
    private void loadConfig() {
        mPresenter.loadConfig(context, mDevice);
        mPresenter.currentVersion();
    }

    /**
     * When all four values equal the stored ones, nothing is sent; this also covers the switches
     * being set to the stored values after a read, if their listeners fire then. The stored fields
     * are not touched here, and the loading dialog stays open until setIpcNightIdeRotation handles
     * the OP_SET_NIGHT reply.
     */
    private void setPicture(int night, int wdr, int led, int rotate) {
        if (night == nightMode && wdr == wdrMode && led == ledIndicator && rotate == rotation) {
            return;
        }
        showLoadingDialog();
        IPCCall.getInstance().setIpcNightIdeRotation(context, mDevice.getIp(), night, wdr, led, rotate);
    }

    // ---- from the camera on the LAN ----

    @UiThread
    void isCanSetWdr(int ipcNightIde) {
        // Night mode NIGHT_ON disables the WDR switch; any other value enables it.
        silWdr.setEnabled(ipcNightIde != NIGHT_ON);
    }

    /**
     * 1: the camera answers on the LAN, so its LAN settings can be changed.
     */
    @UiThread
    void showDevStatus(int workStatus) {
        // Any status other than 1 counts as offline and disables all five LAN items; WDR also
        // needs a night mode other than NIGHT_ON.
        boolean online = workStatus == 1;
        mNightStyle.setEnabled(online);
        silViewRotate.setEnabled(online);
        silLight.setEnabled(online);
        silWdr.setEnabled(online && nightMode != NIGHT_ON);
        silSDMamager.setEnabled(online);
    }

    @UiThread
    void setWifiUnknown() {
        mWifiName.setEndContent(R.string.ipc_setting_unknown);
    }

    @UiThread
    void showWifiName(String wifiName) {
        mWifiName.setEndContent(wifiName);
    }

    @UiThread
    void connectedNet() {
        mWifiName.setEndContent(R.string.ipc_setting_wired);
    }

    @UiThread
    void getIpcConnectApMsg(ResponseBean result) {
        // A failed or empty reply marks the camera offline and shows the Wi-Fi as unknown.
        if (result.getErrCode() != 0 || result.getResult() == null) {
            showDevStatus(0);
            setWifiUnknown();
            return;
        }
        showDevStatus(1);
        // ssid and key_mgmt are kept to seed the Wi-Fi page; optString gives an empty string when
        // a key is missing.
        wifiSsid = result.getResult().optString("ssid");
        wifiMgmt = result.getResult().optString("key_mgmt");
        // If the cable reply already arrived with wire 1, the wired label stays. Otherwise the
        // SSID shows, and checkWire shows it later if the cable reply arrives second.
        if (isWire != 1) {
            showWifiName(wifiSsid);
        }
    }

    @UiThread
    void checkWire(ResponseBean result) {
        // Only a successful reply changes isWire; an error leaves both the flag and the label as
        // they were. The SSID is shown only if the access-point reply has already stored it, so
        // the two replies can arrive in either order.
        if (result.getErrCode() == 0 && result.getResult() != null && result.getResult().optInt("wire") == 1) {
            isWire = 1;
            connectedNet();
        } else if (result.getErrCode() == 0 && result.getResult() != null) {
            isWire = 0;
            if (wifiSsid != null) {
                showWifiName(wifiSsid);
            }
        }
    }

    @UiThread
    void setIpcNightIdeRotation(ResponseBean result) {
        hideLoadingDialog();
        // Even after a failed set, the settings are read again, so the switches and labels return
        // to what the camera actually has.
        if (result.getErrCode() != 0) {
            shortTip(R.string.tip_set_fail);
        }
        IPCCall.getInstance().getIpcNightIdeRotation(context, mDevice.getIp());
    }

    @UiThread
    void getIpcNightIdeRotation(ResponseBean result) {
        // An error or empty reply keeps the previous values and views.
        if (result.getErrCode() != 0 || result.getResult() == null) {
            return;
        }
        JSONObject r = result.getResult();
        nightMode = r.optInt("night_mode");
        wdrMode = r.optInt("wdr_mode");
        ledIndicator = r.optInt("led_indicator");
        rotation = r.optInt("rotation");
        // The night mode value is used as an index into ipc_night_modes, the same array
        // nightStyleClick offers, so a choice's position and the stored value match.
        mNightStyle.setEndContent(getResources().getStringArray(R.array.ipc_night_modes)[nightMode]);
        silViewRotate.setEndContent(getString(R.string.ipc_rotation_degrees, rotation));
        silWdr.setChecked(wdrMode == 1);
        silLight.setChecked(ledIndicator == 1);
        isCanSetWdr(nightMode);
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{OP_CONNECT_AP, OP_SET_NIGHT, OP_GET_NIGHT, OP_IS_WIRE, OP_SD_STATUS, OP_RELAUNCH};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Replies come as a ResponseBean in args[0]; calls without arguments are dropped before
        // the cast.
        if (args == null || args.length == 0) {
            return;
        }
        ResponseBean res = (ResponseBean) args[0];
        if (id == OP_CONNECT_AP) {
            getIpcConnectApMsg(res);
        } else if (id == OP_IS_WIRE) {
            checkWire(res);
        } else if (id == OP_GET_NIGHT) {
            getIpcNightIdeRotation(res);
        } else if (id == OP_SET_NIGHT) {
            setIpcNightIdeRotation(res);
        } else if (id == OP_SD_STATUS) {
            sdStatus(res);
        } else if (id == OP_RELAUNCH) {
            // The relaunch reply only closes the loading dialog and reports the result; nothing is
            // reloaded.
            hideLoadingDialog();
            shortTip(res.getErrCode() == 0 ? R.string.ipc_setting_relaunching : R.string.tip_set_fail);
        }
    }

    @UiThread
    void sdStatus(ResponseBean res) {
        hideLoadingDialog();
        if (res.getErrCode() != 0 || res.getResult() == null) {
            shortTip(R.string.tip_set_fail);
            return;
        }
        JSONObject r = res.getResult();
        // status, total and used are copied into an SDCardStatusResp, which the SD card page takes
        // as its starting state.
        SDCardStatusResp sd = new SDCardStatusResp(r.optInt("sd_status"), r.optLong("total"), r.optLong("used"));
        // Status 0 shows an error dialog. Status 1 asks for formatting first, and its confirm
        // button opens the SD card page. Any other status opens the SD card page directly.
        if (sd.getSd_status() == 0) {
            showErrorDialog(R.string.ipc_sd_card, R.string.ipc_sd_exception);
        } else if (sd.getSd_status() == 1) {
            showFormatDialog(mDevice, sd);
        } else {
            IpcSettingSdcardActivity_.intent(context).mDevice(mDevice).statusResp(sd).start();
        }
    }

    // ---- from the presenter ----

    @Override
    public void unbindToFinish() {
        // The list refresh is posted before the page closes with RESULT_OK.
        BaseNotification.newInstance().postNotificationName(IpcConstants.refreshIpcList);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void currentVersionView(IpcNewFirmwareResp resp) {
        // The response is kept even when null and is handed to the version page; the new-version
        // tag is set only when upgradeRequired is 1.
        firmware = resp;
        if (resp != null && resp.getUpgradeRequired() == 1) {
            mVersion.setTagText(getString(R.string.ipc_setting_new_version, resp.getLatestBinVersion()));
        }
    }

    @Override
    public void currentVersionFailView() {
        mVersion.setEndContent(mDevice.getFirmware());
    }

    @Override
    public void updateNameView(String name) {
        // The device object is updated too, so a later name dialog starts from the new name and
        // pages opened afterwards receive it.
        mDevice.setName(name);
        mNameView.setEndContent(name);
    }

    @UiThread
    public void showErrorDialog(@StringRes int title, @StringRes int content) {
        new CommonDialog.Builder(context).setTitle(title).setMessage(content)
                .setConfirmButton(R.string.str_confirm).create().show();
    }

    /**
     * The card must be formatted before it records; formatting is on the SD card page.
     */
    @UiThread
    public void showFormatDialog(SunmiDevice device, SDCardStatusResp resp) {
        new CommonDialog.Builder(context).setTitle(R.string.ipc_sd_card).setMessage(R.string.ipc_sd_unformatted)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) ->
                        IpcSettingSdcardActivity_.intent(context).mDevice(device).statusResp(resp).start())
                .create().show();
    }

    // ---- clicks ----

    @Click(resName = "btn_refresh")
    void btnRefreshClick() {
        loadConfig();
    }

    @Click(resName = "sil_camera_name")
    void cameraNameClick() {
        new InputDialog.Builder(context).setTitle(R.string.ipc_setting_name).setInitInputContent(mDevice.getName())
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, text) -> {
                    // An empty name shows a tip and returns without dismissing, so the dialog
                    // stays open for another try.
                    if (TextUtils.isEmpty(text)) {
                        shortTip(R.string.ipc_setting_name_empty);
                        return;
                    }
                    dialog.dismiss();
                    mPresenter.updateName(text);
                }).create().show();
    }

    @Click(resName = "sil_camera_detail")
    void cameraDetailClick() {
        IpcSettingDetailActivity_.intent(context).mDevice(mDevice).start();
    }

    @Click(resName = "sil_md")
    void mdClick() {
        MDSettingActivity_.intent(context).mDevice(mDevice).start();
    }

    /**
     * Calibration on the live picture; the camera's pictures are 16:9.
     */
    @Click(resName = "sil_camera_adjust")
    void cameraAdjust() {
        ScreenAdjustSettingActivity_.intent(context).mDevice(mDevice).isFromLive(isFromLive).mVideoRatio(16f / 9).start();
    }

    @Click(resName = "sil_night_style")
    void nightStyleClick() {
        new AlertDialog.Builder(context).setTitle(R.string.ipc_setting_night_style)
                .setSingleChoiceItems(R.array.ipc_night_modes, nightMode, (dialog, which) -> {
                    dialog.dismiss();
                    // Choosing NIGHT_ON also sends WDR 0 in the same request; example: with night
                    // 0 and WDR 1, picking 1 sends (1, 0, light, rotation).
                    setPicture(which, which == NIGHT_ON ? 0 : wdrMode, ledIndicator, rotation);
                }).show();
    }

    @Click(resName = "sil_ipc_version")
    void versionClick() {
        // Request code 1006 brings the page back to onVersionUpgradeResult, which asks the
        // presenter for the firmware offer again.
        IpcSettingVersionActivity_.intent(context).mDevice(mDevice).mResp(firmware).startForResult(1006);
    }

    @Click(resName = "sil_wifi")
    void wifiClick() {
        // The SSID, key management and cable flag from the LAN replies seed the Wi-Fi page;
        // request code 1004 reloads all settings when it returns.
        IpcSettingWiFiActivity_.intent(context).mDevice(mDevice).wifiSsid(wifiSsid).wifiMgmt(wifiMgmt).wifiIsWire(isWire)
                .startForResult(1004);
    }

    /**
     * Turns the picture upside down (0 and 180 degrees).
     */
    @Click(resName = "sil_view_rotate")
    void rotateClick() {
        // Any rotation other than 0 goes to 0, so 180 and 90 both become 0, and 0 becomes 180.
        setPicture(nightMode, wdrMode, ledIndicator, rotation == 0 ? 180 : 0);
    }

    @Click(resName = "sil_sd_manager")
    void sdManagerClick() {
        // The loading dialog stays open until sdStatus handles the OP_SD_STATUS reply.
        showLoadingDialog();
        IPCCall.getInstance().getSdStatus(context, mDevice.getIp());
    }

    @Click(resName = "sil_ipc_relaunch")
    void relaunchClick() {
        new CommonDialog.Builder(context).setTitle(R.string.ipc_setting_relaunch).setMessage(R.string.ipc_setting_relaunch_tip)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    showLoadingDialog();
                    // The reply comes back as OP_RELAUNCH in didReceivedNotification.
                    IPCCall.getInstance().ipcRelaunch(context, mDevice.getIp());
                }).create().show();
    }

    @Click(resName = "silDelete")
    void clickDelete() {
        // Nothing is sent until the dialog is confirmed; the unbind itself is done by the
        // presenter.
        new CommonDialog.Builder(context).setTitle(R.string.ipc_setting_delete).setMessage(R.string.ipc_setting_delete_tip)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> mPresenter.unbind(mDevice))
                .create().show();
    }

    @OnActivityResult(1000)
    void onResult(int resultCode, Intent data) {
        // The result code is ignored, so any return reloads the configuration.
        loadConfig();
    }

    @OnActivityResult(1004)
    void onWiFiResult(int resultCode, Intent data) {
        // The Wi-Fi page returns here whether or not it changed the network, and the whole
        // configuration is read again.
        loadConfig();
    }

    @OnActivityResult(1005)
    void onRotateResult(int resultCode, Intent data) {
        // Only the picture settings are read again here, not the network or firmware.
        IPCCall.getInstance().getIpcNightIdeRotation(context, mDevice.getIp());
    }

    @OnActivityResult(1006)
    void onVersionUpgradeResult(int resultCode, Intent data) {
        // The offer is asked again whatever the result code, so the tag follows an upgrade that
        // finished on the version page.
        mPresenter.currentVersion();
    }
}
