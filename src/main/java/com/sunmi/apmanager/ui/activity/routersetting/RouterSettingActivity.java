/*
 * Android settings screen for the single router passed in as the device extra. Setup fills the
 * rename item and the update tag, asks the router for its settings through APCall and, when the
 * mobile service is supported, asks for cellular state with one of two calls chosen by modelType.
 * Replies arrive later as notifications for the ids from getStickNotificationId and are dispatched
 * in didReceivedNotification, which updates items, tracks online and offline state, and finishes
 * the rename, restart and factory-reset flows. Item clicks open sub-screens, several for a result,
 * and onActivityResult refreshes the matching item. isRun, set in onResume and onPause, decides
 * whether replies other than online and offline events are handled.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.CellularResp;
import com.sunmi.apmanager.model.WanInfoResp;
import com.sunmi.apmanager.model.WirelessResp;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.rpc.cloud.CloudApi;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.ApCompatibleUtils;
import com.sunmi.apmanager.utils.ApIsNewVersionUtils;
import com.sunmi.apmanager.utils.EncryptUtils;
import com.sunmi.apmanager.utils.HelpUtils;
import com.xiaojinzi.component.impl.Router;

import java.nio.charset.Charset;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import sunmi.common.constant.CommonConstants;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.data.model.SmDevice;
import sunmi.common.data.model.SmDeviceExt;
import sunmi.common.notification.BaseNotification;
import sunmi.common.router.AppApi;
import sunmi.common.rpc.http.RpcCallback;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.activity.DeviceOfflineDescActivity_;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;

/**
 * @description 路由器设置 Activity
 */
@EActivity(resName = "activity_router_setting")
public class RouterSettingActivity extends BaseBroadcastActivity {

    /**
     * Action kinds passed to showPopMenu and routed back in onPopMenuClick; the values must stay
     * distinct for that routing to work.
     */
    private final int TYPE_RE_LAUNCHER = 0;
    private final int TYPE_UNBIND = 1;
    private final int TYPE_FACTORY_RECOVER = 2;

    /**
     * Request codes for startForResult; onActivityResult matches them to choose what to refresh,
     * and the merchant and guest codes both trigger a full settings refetch.
     */
    private final int REQUEST_CODE_MER = 100;
    private final int REQUEST_CODE_CUS = 101;
    private final int REQUEST_CODE_VER = 102;
    private final int REQUEST_CODE_4G = 103;
    private final int REQUEST_CODE_MOBILE = 104;

    @ViewById
    TitleBarView titleBar;
    @ViewById
    SettingItemLayout silUpdate;
    @ViewById
    SettingItemLayout silDialType;
    @ViewById
    SettingItemLayout silRename;
    @ViewById
    SettingItemLayout silMerStatus;
    @ViewById
    SettingItemLayout silCusStatus;
    @ViewById
    SettingItemLayout sil4g;
    @ViewById
    SettingItemLayout silMobile;
    @ViewById
    SettingItemLayout silAddressReservation;

    /**
     * Every request and sub-screen reads the SN from this object, and the screen changes its
     * status and name in place as notifications arrive.
     */
    @Extra
    SmDevice device;
    /**
     * A value of 1 selects the mobileStatus request and the sil4g item; any other value selects
     * mobileGet and silMobile. It is also forwarded to the guest Wi-Fi, restart/factory and system
     * info screens.
     */
    @Extra
    int modelType;
    /**
     * 页面是否可见
     */
    private boolean isRun;

    /**
     * Holds the name sent in the rename request until the apRename reply arrives, when it is
     * applied to the device and the rename item.
     */
    private String newName;

    /**
     * Filled from the mobileStatus reply or from the 4G screen's result, and passed back into that
     * screen when it is opened again.
     */
    private boolean lteStatus;
    /**
     * Built on first use in showOfflineDialog and reused afterwards, so repeated offline events
     * show the same dialog.
     */
    private CommonDialog offlineDialog;
    /**
     * Created by startTimer for a factory reset and stopped by cancelTimer on the reset reply or
     * when the screen is destroyed.
     */
    private CountDownTimer timer;

    @AfterViews
    void init() {

        // Shows the name the caller passed in; it changes only after a successful apRename reply.
        silRename.setEndContent(device.getName());
        // Sets the NEW tag on the update item from the local record stored for this SN.
        setNerVersionInfo();

        // 获取路由器配置项集合
        APCall.getInstance().getRouterSettings(context, device.getSn());
        // 获取4G配置信息
        if (ApCompatibleUtils.isApServiceSupport("mobile")) {
            // Only one of the two cellular items is made visible, so each reply type updates an
            // item the user can see.
            if (modelType == 1) {
                APCall.getInstance().mobileStatus(context, device.getSn());
                sil4g.setVisibility(View.VISIBLE);
            } else {
                APCall.getInstance().mobileGet(context, device.getSn());
                silMobile.setVisibility(View.VISIBLE);
            }
        }

        // Google Play 版显示地址预留
        if (CommonHelper.isGooglePlay()) {
            // The address reservation item is shown only in the Google Play build.
            silAddressReservation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so replies that arrive while the screen is in the
        // background are dropped in didReceivedNotification.
        isRun = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Override
    protected void onDestroy() {
        // Stops a pending factory-reset countdown so its onFinish cannot navigate away after the
        // screen is gone.
        cancelTimer();
        super.onDestroy();
    }

    @Click(resName = "silRename")
    void clickRename() {
        // The rename dialog enforces the limits twice: the watcher trims input while typing, and
        // the confirm handler checks again before sending.
        new InputDialog.Builder(context).setTitle(R.string.str_comment_name)
                .setHint(R.string.str_tip_input32)
                .setInitInputContent(device.getName())
                .setInputWatcher(new InputDialog.TextChangeListener() {
                    @Override
                    public void onTextChange(EditText editInput, Editable editable) {
                        if (!TextUtils.isEmpty(editable.toString())) {
                            String nName = editable.toString().trim();
                            // The limit is 32 bytes, not 32 characters. With UTF-8, Android's
                            // default charset, eleven Chinese characters take 33 bytes, so the
                            // loop below cuts one character and leaves ten (30 bytes).
                            if (nName.getBytes(Charset.defaultCharset()).length > 32) {
                                shortTip(R.string.setting_tip_name_length);
                                // Drops one trailing character at a time until the byte length
                                // fits. setText then fires the watcher again, but the shorter text
                                // passes the check, so no further trimming happens.
                                do {
                                    nName = nName.substring(0, nName.length() - 1);
                                } while (nName.getBytes(Charset.defaultCharset()).length > 32);
                                editInput.setText(nName);
                                editInput.setSelection(nName.length());
                            }
                        }
                    }
                })
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, newName) -> {
                    // 判断长度
                    if (newName.trim().getBytes(Charset.defaultCharset()).length > 32) {
                        // Checked in this order: too long after trimming, empty after trimming,
                        // then containing emoji. The first failing check shows its tip and leaves
                        // the dialog open.
                        shortTip(R.string.setting_tip_name_length);
                        return;
                    } else if (newName.trim().length() == 0) {
                        shortTip(R.string.setting_tip_name_empty);
                        return;
                    } else if (RegexUtils.isContainEmoji(newName)) {
                        shortTip(R.string.specital_text_cannot_support);
                        return;
                    }
                    // The loading dialog is hidden at the top of didReceivedNotification, so it
                    // closes on the next notification of any subscribed id.
                    showLoadingDialog();
                    // The untrimmed input is both sent to the router and kept for the reply;
                    // this.newName is needed because the lambda parameter has the same name.
                    this.newName = newName;
                    APCall.getInstance().updateRouterName(context, device.getSn(), device.getMac(),
                            newName);
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    @Click(resName = "silMerStatus")
    public void rl1Click(View view) {
        // Returns early when isFastClick(500) reports a repeated tap, so a double tap cannot start
        // the merchant Wi-Fi screen twice.
        if (isFastClick(500)) {
            return;
        }
        MerchantWifiActivity_.intent(context).sn(device.getSn()).startForResult(REQUEST_CODE_MER);
    }

    @Click(resName = "silCusStatus")
    public void rl2Click(View view) {
        GuestWifiActivity_.intent(context)
                .sn(device.getSn())
                .modelType(modelType)
                .apVersion(device.getFirmware())
                .startForResult(REQUEST_CODE_CUS);
    }

    @Click(resName = "silDialType")
    public void rl3Click(View view) {
        ConnectNetActivity_.intent(context).sn(device.getSn()).start();
    }

    /**
     * silAreaSet has no field; the click is bound by resource name only.
     */
    @Click(resName = "silAreaSet")
    public void rl4Click(View view) {
        LanSettingActivity_.intent(context).sn(device.getSn()).start();
    }

    @Click(resName = "silAddressReservation")
    public void reservationClick(View vie) {
        ReservationListActivity_.intent(context)
                .sn(device.getSn())
                .start();
    }

    @Click(resName = "sil4g")
    public void sil4gClick(View view) {
        // Cellular configuration is refused for an SN that APCall reports as a remote call; the
        // helper has already shown a tip.
        if (isRemoteCall()) {
            return;
        }
        CellularConfigActivity_.intent(context)
                .sn(device.getSn())
                .lteStatus(lteStatus)
                .startForResult(REQUEST_CODE_4G);
    }

    @Click(resName = "silMobile")
    public void mobileClick() {
        if (isRemoteCall()) {
            return;
        }
        CellularConfigNewActivity_.intent(context)
                .sn(device.getSn())
                .startForResult(REQUEST_CODE_MOBILE);
    }

    /**
     * 判断是否为离线状态
     *
     * @return 离线则直接在该函数内给出Toast提示并且返回true，反之false
     */
    private boolean isOffline() {
        // 判断是否为离线状态
        if (device.getStatus() != DeviceStatus.ONLINE.ordinal()) {
            // Any status other than ONLINE counts as offline, including the EXCEPTION status set
            // by an apOffline event.
            shortTip(R.string.str_router_offline);
            return true;
        }
        return false;
    }

    /**
     * 判断是否远程连接SN
     *
     * @return 是远程设备，给出toast提示
     */
    private boolean isRemoteCall() {
        // The decision depends only on the SN; the toast is shown here, so callers only need to
        // return.
        if (APCall.isRemoteCall(device.getSn())) {
            shortTip(R.string.tip_not_support_remote);
            return true;
        }
        return false;
    }

    @Click(resName = "silRestart")
    public void rl5Click(View view) {
        // Newer versions use the shared restart/factory screen with operationType 0 for restart;
        // older versions confirm in a bottom menu and restart from onPopMenuClick.
        if (ApIsNewVersionUtils.isNewVersion()) {
            RestartOrFactoryActivity_.intent(context)
                    .sn(device.getSn())
                    .modelType(modelType)
                    .operationType(0)
                    .start();
        } else {
            showPopMenu(TYPE_RE_LAUNCHER, getString(R.string.str_tip_set_relaucher),
                    R.string.str_restart_router);
        }
    }

    @Click(resName = "silUnbind")
    public void rl6Click(View view) {
        // Unbinding always goes through the confirmation menu; the cloud call is made in
        // unbindDevice.
        showPopMenu(TYPE_UNBIND, getString(R.string.device_tip_delete_device_confirm),
                R.string.str_unbind);
    }

    @Click(resName = "silFixPsd")
    public void rl7Click(View view) {
        ChangeManagePswActivity_.intent(context).sn(device.getSn()).start();
    }

    @Click(resName = "silSystemInfo")
    public void rl8Click(View view) {
        SystemInfoActivity_.intent(context).sn(device.getSn()).modelType(modelType).start();
    }

    @Click(resName = "silUpdate")
    public void rl9Click(View view) {
        // Upgrade and backup both require the router to be online; the upgrade screen opens for a
        // result so the NEW tag can be refreshed afterwards.
        if (isOffline()) {
            return;
        }
        if (ApIsNewVersionUtils.isNewVersion()) {
            UpgradeAssistantNewActivity_.intent(context).sn(device.getSn())
                    .startForResult(REQUEST_CODE_VER);
        } else {
            UpgradeAssistantActivity_.intent(context).sn(device.getSn())
                    .startForResult(REQUEST_CODE_VER);
        }
    }

    @Click(resName = "silBackup")
    public void rl10Click(View view) {
        if (isOffline()) {
            return;
        }
        BackupActivity_.intent(context).sn(device.getSn()).start();
    }

    @Click(resName = "silRecovery")
    public void rl11Click(View view) {
        // operationType 1 selects factory reset on the shared screen, in contrast to 0 for
        // restart.
        if (ApIsNewVersionUtils.isNewVersion()) {
            RestartOrFactoryActivity_.intent(context)
                    .sn(device.getSn())
                    .modelType(modelType)
                    .operationType(1)
                    .start();
        } else {
            String tip = getString(R.string.str_tip_set_factory_recover);
            String tipDetail = getString(R.string.str_tip_set_factory_recover_tip);
            // The warning detail is appended to the tip and styled from tip.length() to the end.
            // For example, a 10-character tip and a 20-character detail give spans over 10..30,
            // drawn at 85% size in the caution color.
            SpannableString spannableString = new SpannableString(tip + tipDetail);
            spannableString.setSpan(new RelativeSizeSpan(0.85f), tip.length(),
                    spannableString.length(), 0);
            spannableString.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.caution_primary)),
                    tip.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showPopMenu(TYPE_FACTORY_RECOVER, spannableString, R.string.str_recovery);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed sub-screens change nothing; only RESULT_OK leads to a refresh.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_MER || requestCode == REQUEST_CODE_CUS) {
                APCall.getInstance().getRouterSettings(context, device.getSn());
            } else if (requestCode == REQUEST_CODE_VER) {
                setNerVersionInfo();
            } else if (requestCode == REQUEST_CODE_4G) {
                // The 4G screen reports its new state through the "lteStatus" extra; with no data
                // the item keeps its current text.
                if (data != null) {
                    lteStatus = data.getBooleanExtra("lteStatus", false);
                    sil4g.setEndContent(lteStatus ? "ON" : "OFF");
                }
            } else if (requestCode == REQUEST_CODE_MOBILE) {
                APCall.getInstance().mobileGet(context, device.getSn());
            }
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // Only these ids reach didReceivedNotification, so any new branch there needs its id added
        // here.
        return new int[]{
                NotificationConstant.apReStart,
                NotificationConstant.apFactoryRecovery,
                NotificationConstant.getRouterSettings,
                NotificationConstant.mobileStatus,

                NotificationConstant.apOffline,
                NotificationConstant.apOnline,
                NotificationConstant.mobileConfigGet,
                NotificationConstant.apRename};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden before any filtering, so even a notification for another
        // router or with null args closes it.
        hideLoadingDialog();
        if (args == null) {
            return;
        }

        // APManager相关通知
        if (id == NotificationConstant.apOffline) {
            // args[0] carries the SN of the router that changed state; events for other routers
            // are ignored.
            if (!TextUtils.equals(device.getSn(), (String) args[0])) {
                return;
            }
            // If the SN is still in SUNMI_DEVICE_MAP, the router is only marked EXCEPTION with no
            // dialog. Otherwise it is marked OFFLINE, result code 2 is set for the caller, and the
            // offline dialog is shown.
            if (CommonConstants.SUNMI_DEVICE_MAP.containsKey(device.getSn())) {
                device.setStatus(DeviceStatus.EXCEPTION.ordinal());
            } else {
                device.setStatus(DeviceStatus.OFFLINE.ordinal());
                setResult(2);
                showOfflineDialog();
            }
            return;
        } else if (id == NotificationConstant.apOnline) {
            if (!TextUtils.equals(device.getSn(), (String) args[0])) {
                return;
            }
            device.setStatus(DeviceStatus.ONLINE.ordinal());
            hideOfflineDialog();
            return;
        }

        // Online and offline events above are handled even in the background; every other reply is
        // handled only while the screen is visible.
        if (!isRun) {
            return;
        }

        // Every remaining branch needs a ResponseBean in args[0]; any other payload is ignored.
        if (!(args[0] instanceof ResponseBean)) {
            return;
        }
        ResponseBean responseBean = (ResponseBean) args[0];
        if (id == NotificationConstant.apReStart) {
            if (responseBean.isErrCodeZero()) {
                clearCurrentRouterAndFinish(R.string.tip_restart_success);
            } else {
                shortTip(R.string.tip_restart_fail);
            }
        } else if (id == NotificationConstant.apFactoryRecovery) {
            // Stops the 15-second fallback so a real reply is not followed by a second success
            // path.
            cancelTimer();
            if (responseBean.isErrCodeZero()) {
                clearCurrentRouterAndFinish(R.string.tip_recovery_success);
            } else {
                shortTip(getString(R.string.tip_recovery_fail));
            }
        } else if (id == NotificationConstant.getRouterSettings) {
            initSettings(responseBean);
        } else if (id == NotificationConstant.mobileStatus) {
            mobileStatusGet(responseBean);
        } else if (id == NotificationConstant.mobileConfigGet) {
            if (responseBean.isErrCodeZero()) {
                setMobile(responseBean);
            }
        } else if (id == NotificationConstant.apRename) {
            if (responseBean.isErrCodeZero()) {
                shortTip(R.string.tip_set_success);
                // The local device is updated only after the router confirms, and
                // routerNameChanged carries the SN and new name to other screens.
                device.setName(newName);
                silRename.setEndContent(newName);
                BaseNotification.newInstance().postNotificationName(NotificationConstant.routerNameChanged,
                        device.getSn(), device.getName());
            } else {
                shortTip(R.string.tip_set_fail);
            }
        }
    }

    /**
     * 显示弹窗
     */
    private void showOfflineDialog() {
        // Tapping either button finishes this screen; the confirm button also opens the offline
        // explanation screen first.
        if (offlineDialog == null) {
            offlineDialog = new CommonDialog.Builder(context)
                    .setTitle(R.string.str_device_offline)
                    .setMessage(R.string.dialog_msg_device_offline)
                    .setCancelButton(R.string.str_return, (dialog, which) -> finish())
                    .setConfirmButton(R.string.str_setting_detail, (dialog, which) -> {
                        DeviceOfflineDescActivity_.intent(context).start();
                        finish();
                    })
                    .create();
        }
        offlineDialog.show();
    }

    /**
     * 隐藏Dialog
     */
    private void hideOfflineDialog() {
        if (offlineDialog != null) {
            offlineDialog.dismiss();
        }
    }

    /**
     * 清除当前路由器,并关闭页面
     */
    private void clearCurrentRouterAndFinish(@StringRes int resId) {
        // Clears the static current-router fields on MyNetworkCallback after a restart or reset,
        // then goes back to the main screen.
        MyNetworkCallback.CURRENT_ROUTER = "";
        MyNetworkCallback.CURRENT_NAME = "";
        MyNetworkCallback.CURRENT_MAC = "";
        MyNetworkCallback.CURRENT_FACTORY = 0;
        shortTip(resId);
        // 退回到主页
        Router.withApi(AppApi.class).goToMain(context);
    }

    /**
     * 显示底部弹出菜单
     *
     * @param type           弹出菜单类型
     * @param content        警告弹出内容描述
     * @param btnTextId      警告按钮文字资源Id
     */
    private void showPopMenu(int type, CharSequence content, int btnTextId) {
        // The warning action runs onPopMenuClick with the captured type; the cancel item has no
        // action.
        new BottomPopMenu.Builder(this)
                .setTitle(content)
                .setIsShowCircleBackground(true)
                .addItemAction(new PopItemAction(btnTextId, PopItemAction.PopItemStyle.Warning,
                        () -> onPopMenuClick(type)))
                .addItemAction(new PopItemAction(R.string.sm_cancel,
                        PopItemAction.PopItemStyle.Cancel))
                .create()
                .show();
    }

    /**
     * 底部弹窗按钮点击事件
     */
    private void onPopMenuClick(int type) {
        // 判断是否有网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Network availability is checked when the user confirms, before any restart, unbind
            // or reset request is sent.
            shortTip(R.string.toast_network_Exception);
            return;
        }

        if (type == TYPE_RE_LAUNCHER) {
            showLoadingDialog();
            APCall.getInstance().restartRouter(context, device.getSn());
        } else if (type == TYPE_UNBIND) {
            unbindDevice();
        } else if (type == TYPE_FACTORY_RECOVER) {
            showLoadingDialog();
            // The timer starts before the reset request. If no apFactoryRecovery reply arrives
            // within 15 seconds, the reset is treated as successful anyway.
            startTimer();
            APCall.getInstance().recoverRouter(context, device.getSn());
        }

    }

    /**
     * 解绑设备
     */
    private void unbindDevice() {
        // 远程解绑设备
        CloudApi.unbind(device.getSn(), new RpcCallback(context) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Only code 1 counts as success; then the app goes home and unBindRouterChanged is
                // posted so other screens can react.
                if (code == 1) {
                    shortTip(getString(R.string.tip_unbind_success));
                    Router.withApi(AppApi.class).goToMain(context);
                    BaseNotification.newInstance().postNotificationName(
                            NotificationConstant.unBindRouterChanged, "unBind");
                } else {
                    shortTip(getString(R.string.tip_unbind_fail));
                }
            }
        });
    }

    /**
     * 4G配置信息获取回复
     */
    @UiThread
    void mobileStatusGet(ResponseBean responseBean) {
        try {
            if (responseBean.isErrCodeZero()) {
                // Reads result.mobile.status, where 1 means ON and any other value means OFF. If
                // the status key is missing, the item and lteStatus stay unchanged.
                JSONObject cellularObj = responseBean.getResult().getJSONObject("mobile");
                if (cellularObj.has("status")) {
                    lteStatus = cellularObj.getInt("status") == 1;
                    sil4g.setEndContent(lteStatus ? "ON" : "OFF");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 路由器所有配置项信息初始化
     */
    private void initSettings(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            if (responseBean.getJsonArray() != null) {
                // Each array entry pairs an opcode with a JSON result string. Opcodes are compared
                // with the form produced by EncryptUtils.encodeOp, and unmatched opcodes are
                // ignored. A JSONException skips only that entry.
                int changCount = responseBean.getJsonArray().length();
                Gson gson = new Gson();
                for (int i = 0; i < changCount; i++) {
                    try {
                        String opcode = responseBean.getJsonArray().getJSONObject(i).getString("opcode");
                        String result = responseBean.getJsonArray().getJSONObject(i).getString("result");
                        if (TextUtils.equals(opcode, EncryptUtils.encodeOp(NotificationConstant.apGetWifi))) {
                            setWifiStatus(gson.fromJson(result, WirelessResp.class));
                        } else if (TextUtils.equals(opcode, EncryptUtils.encodeOp(NotificationConstant.apWanStatus))) {
                            setWanInfo(gson.fromJson(result, WanInfoResp.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 无线配置项信息获取
     */
    @UiThread
    void setWifiStatus(WirelessResp data) {
        // The merchant network counts as open if band division is "0" or either band is enabled.
        // For example, band division "1" with 2.4G "0" and 5G "1" is open; the guest network is
        // open only when its enable flag is "1".
        boolean merOpen = false;
        boolean cusOpen = false;
        // 判断主路由开启状态
        if (TextUtils.equals("0", data.getMain().getHost().getBandDivision())
                || TextUtils.equals("1", data.getMain().getHost().getBand2g().getEnable())
                || TextUtils.equals("1", data.getMain().getHost().getBand5g().getEnable())) {
            merOpen = true;
        }
        if (TextUtils.equals("1", data.getGuest().getEnable())) {
            cusOpen = true;
        }
        silMerStatus.setEndContent(merOpen ? R.string.str_status_open : R.string.str_status_close);
        silCusStatus.setEndContent(cusOpen ? R.string.str_status_open : R.string.str_status_close);
    }

    /**
     * 设置版本信息
     */
    @UiThread
    void setNerVersionInfo() {
        // 版本更新信息界面提示
        List<SmDeviceExt> list = LitePal.where("sn = ?", device.getSn()).find(SmDeviceExt.class);
        // The NEW tag shows while the local record for this SN has a positive last upgrade alert
        // time, and is cleared otherwise (an upgrade resets that time to 0).
        silUpdate.setTagText(list.size() > 0 && list.get(0).getLastUpgradeAlertTime() > 0 ? "NEW" : "");
    }

    /**
     * @description 设置宽带网络类型
     */
    @UiThread
    void setWanInfo(WanInfoResp networkResp) {
        // The raw dial type from the WAN reply is mapped to display text by HelpUtils.dialType.
        silDialType.setEndContent(HelpUtils.dialType(networkResp.getWan().getDialType()));
    }

    /**
     * @description 设置4G配置
     */
    @UiThread
    void setMobile(ResponseBean responseBean) {
        try {
            JSONObject mobileObj = responseBean.getResult().getJSONObject("mobile");
            // The mobile object is re-parsed into CellularResp, and a switchX value of "1" shows
            // open; any other value shows closed.
            CellularResp resp = new Gson().fromJson(mobileObj.toString(), CellularResp.class);
            silMobile.setEndContent(TextUtils.equals(resp.getSwitchX(), "1")
                    ? R.string.str_status_open : R.string.str_status_close);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // Runs for 15000 ms with unused 1000 ms ticks; onFinish hides the loading dialog and takes
        // the same success path as a reset reply.
        timer = new CountDownTimer(15 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                hideLoadingDialog();
                clearCurrentRouterAndFinish(R.string.tip_recovery_success);
            }
        };
        timer.start();
    }

    /**
     * 取消计时
     */
    private void cancelTimer() {
        // Safe to call before any reset has started, because timer stays null until startTimer
        // runs.
        if (null != timer)
            timer.cancel();
    }
}
