/*
 * Walks the user through checking for and installing a firmware upgrade on the device named by sn.
 * checkVersion sends a version request and arms a 10-second timeout. didReceivedNotification
 * routes each reply to a handler that calls one of the step methods, which redraw the screen and
 * set BTN_OPERATE_TYPE. Confirming an upgrade sends a start request under a 30-second timeout and
 * then polls the upgrade status. Once the device reports check success, a 180-second countdown
 * drives the progress text and ends in success. BTN_OPERATE_TYPE is the shared state that decides
 * what the operate button and the back key do.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.ApCompatibleUtils;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.litepal.LitePal;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.SmDeviceExt;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_router_setting_update_assist")
public class UpgradeAssistantActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Length in seconds of the countdown that startTimer runs after the device accepts the
     * upgrade; success is declared when it ends.
     */
    private static final int TIME_SECOND_UPGRADE = 180;
    /**
     * Timeout in seconds for the version check. It is also the percent that the upgrade progress
     * text starts from.
     */
    private static final int TIME_SECOND_REMOTE = 10;
    /**
     * Timeout in seconds for waiting on the upgrade start reply and, after a restart, on the
     * status polling.
     */
    private static final int TIME_SECOND_REMOTE_QUERY = 30;

    /**
     * Values for BTN_OPERATE_TYPE; btnOperateClick maps each one to an action, and DEFAULT and
     * UPDATING map to none.
     */
    private static final int OPERATE_TYPE_DEFAULT = 0;
    private static final int OPERATE_TYPE_NO_NEW = 1;
    private static final int OPERATE_TYPE_HAVE_NEW = 2;
    private static final int OPERATE_TYPE_UPDATING = 3;
    private static final int OPERATE_TYPE_UPDATE_FAIL = 4;
    private static final int OPERATE_TYPE_UPDATE_SUCCESS = 5;
    private static final int OPERATE_TYPE_CHECK_FAIL = 6;

    @Extra
    String sn;      //设备sn
    @Extra
    int updateType; //更新类型，1时为固件更新
    @ViewById
    ImageView ivStatusImg;
    @ViewById
    TextView tvUpdateTitle;
    @ViewById
    TextView tvUpdateContent;
    @ViewById
    TextView tvLine;
    @ViewById
    TextView tvUpdateInfo;
    @ViewById
    ProgressBar prbLoading;
    @ViewById
    CommonBottomButton btnOperate;
    @ViewById(resName ="tv_progress")
    TextView tvProgress;
    @ViewById(resName ="btn_refresh")
    Button btnRefresh;
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;

    /**
     * Current screen state, written by every step method and read by btnOperateClick and
     * onBackPressed; while it is UPDATING the back key is ignored.
     */
    int BTN_OPERATE_TYPE;
    /**
     * Set by apFirmwareGet and read later by updateConfirm, so the updating screen can show the
     * target version.
     */
    private String newest_version = "";
    //最大读秒
    private Timer timer = null;
    /**
     * Runs the version-check and upgrade-start timeouts; closeTimer cancels it.
     */
    private Timer timerRemote = null;
    /**
     * Task of the 180-second countdown, kept so closeTimerUpgradeCountdown can cancel it along
     * with its timer.
     */
    private TimerTask myTask = null;
    /**
     * Seconds elapsed in the upgrade countdown; reset by closeTimerUpgradeCountdown.
     */
    int timerNum;
    /**
     * Seconds elapsed in the current timeout; closeTimer resets it to zero.
     */
    int timerNumRemote;

    //最大读秒
    private void startTimer() {
        // Ticks every second starting at once; each tick posts its UI work to the main thread
        // because TimerTask runs on the timer's own thread.
        timer = new Timer();
        myTask = new TimerTask() {
            @Override
            public void run() {
                timerNum++;

                runOnUiThread(() -> {
                    if (isInteger(timerNum)) {
                        // The text changes only on even ticks, giving half a percent per second on
                        // top of 10. For example, tick 2 shows 11% and tick 178 shows 99%.
                        tvProgress.setText(timerNum / 2 + TIME_SECOND_REMOTE + "%");
                    }
                    //100%
                    if (timerNum == TIME_SECOND_UPGRADE - 1) {
                        // Tick 179 would otherwise still show 99%, so the final second before
                        // success shows 100% instead.
                        tvProgress.setText("100%");
                    }

                    //关闭大读秒
                    if (timerNum >= TIME_SECOND_UPGRADE) {
                        // The timer is stopped before the success screen so later ticks cannot
                        // call stepUpdateSuccess5 again.
                        closeTimerUpgradeCountdown();
                        //升级成功
                        stepUpdateSuccess5();
                    }
                });
            }
        };
        timer.schedule(myTask, 0, 1000);
    }

    private void startTimerRemote(boolean isCheckVersion, int second) {
        // With isCheckVersion true, the ticks also fill the first 10 percent of the progress text,
        // and a timeout shows the download-failure message.
        timerRemote = new Timer();
        TimerTask myTaskRemote = new TimerTask() {
            @Override
            public void run() {
                timerNumRemote++;

                runOnUiThread(() -> {
                    //1~10秒内请求中，直读秒~10%
                    if (isCheckVersion && timerNumRemote < TIME_SECOND_REMOTE + 1) {
                        // Shows 1% to 10% during the first ten seconds only; startTimer takes over
                        // from 11%.
                        tvProgress.setText(timerNumRemote + "%");
                    }
                    //超时
                    if (timerNumRemote >= second) {
                        // Code "1" is shown as the failure code on a timeout.
                        stepUpdateFail6("1", isCheckVersion);
                        //关闭小读秒
                        closeTimer();
                        // True means the wait was on the upgrade, so the button retries the
                        // upgrade (stepUpdateFail6 sets that); false means the version check, so it
                        // checks again, set after the posted stepUpdateFail6 has run.
                        if (!isCheckVersion) {
                            new Handler().post(() -> BTN_OPERATE_TYPE = OPERATE_TYPE_CHECK_FAIL);
                        }
                    }
                });
            }
        };
        timerRemote.schedule(myTaskRemote, 0, 1000);
    }

    final void closeTimer() {
        // The count is reset so the next startTimerRemote counts from zero; a leftover count past
        // the limit would end the next wait at once.
        timerNumRemote = 0;
        if (timerRemote != null) {
            timerRemote.cancel();
            timerRemote = null;
        }
    }

    final void closeTimerUpgradeCountdown() {
        // Resets the count so a later countdown starts again from 0%.
        timerNum = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
    }

    final boolean isInteger(int num) {
        // Returns true for even numbers, so startTimer updates the percentage every second tick.
        return num % 2 == 0;
    }

    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener(this);
        // updateType 1 selects the firmware title; any other value shows the router title.
        titleBar.setAppTitle(updateType==1?R.string.str_firmware_update:R.string.str_update_router);
        // The version check starts as soon as the views are bound.
        checkVersion();
    }

    @Click(resName ="btn_refresh")
    public void btnRefreshClick(View v){
        checkVersion();
    }

    @Click(resName = "btnOperate")
    public void btnOperateClick(View v) {
        switch (BTN_OPERATE_TYPE) {
            //检测有新版本，立即更新
            case OPERATE_TYPE_UPDATE_FAIL:
            case OPERATE_TYPE_HAVE_NEW:
                // After a failure the button retries the upgrade through the same confirmation
                // dialog.
                updateConfirm();
                break;
            //重新检测版本
            case OPERATE_TYPE_NO_NEW:
            case OPERATE_TYPE_CHECK_FAIL:
                checkVersion();
                break;
            //更新成功，了解
            case OPERATE_TYPE_UPDATE_SUCCESS:
                if (updateType == 1){
                    // Firmware updates start a device version check and close the screen; other
                    // update types return RESULT_OK to the caller.
                    checkApVersion(sn);
                } else {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
                default:break;
        }
    }

    @Override
    public void onClick(View v) {
        // The only view registered with this listener is the title bar's back icon, so it behaves
        // like the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        //updating 不允许返回
        if (BTN_OPERATE_TYPE != OPERATE_TYPE_UPDATING) {
            // super.onBackPressed is never called, so finish here is the only way back out.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops their tasks from posting UI updates to a destroyed
        // activity.
        closeTimerUpgradeCountdown();
        closeTimer();
    }

    @Override
    public int[] getStickNotificationId() {
        // These are the four ids that didReceivedNotification branches on.
        return new int[]{
                NotificationConstant.apDeviceVersion,
                NotificationConstant.apUpgradeStart,
                NotificationConstant.apUpgradeStatus,
                NotificationConstant.dismissDialogException
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (args == null) return;
        // Each of these notifications carries its ResponseBean as the first argument.
        ResponseBean resp = (ResponseBean) args[0];
        // 网络未连接时候不在返回
        if (id == NotificationConstant.dismissDialogException ||
                ApErrorCode.WHAT_ERROR == resp.getErrCode()) {
            // A dropped connection or a WHAT_ERROR reply stops any running timeout, so it cannot
            // later replace the disconnected screen with a failure.
            closeTimer();
            stepUpdateDisconnected();
            return;
        }

        if (id == NotificationConstant.apDeviceVersion) {
            // The reply came before the 10-second timeout, so the timeout is stopped before the
            // result is parsed.
            closeTimer();
            //get_version
            apFirmwareGet(resp);
        } else if (id == NotificationConstant.apUpgradeStart) {
            // The timer that updateConfirm armed is stopped here. On success a fresh 30 seconds is
            // started, which bounds the whole status polling loop.
            closeTimer();
            //start_upgrade
            if (resp.isErrCodeZero()) {
                //查询超时读秒
                startTimerRemote(true, TIME_SECOND_REMOTE_QUERY);
                //check_upgrade
                APCall.getInstance().apUpgradeStatus(context, sn);
            } else {
                // A non-zero start reply is shown with the download-failure text and code "1", and
                // the button then retries the upgrade.
                stepUpdateFail6("1", true);
            }
        } else if (id == NotificationConstant.apUpgradeStatus) {
            //check_upgrade
            queryUpdateStatus(resp);
        }
    }

    /**check*/
    private void checkVersion() {
        // Without a network no request is sent; the screen switches to the disconnected state,
        // whose refresh button calls this method again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetConnectUtils.isNetConnected(context);
            stepUpdateDisconnected();
            return;
        }
        //小读秒
        startTimerRemote(false, TIME_SECOND_REMOTE);
        // stepCheck1 sets BTN_OPERATE_TYPE to DEFAULT, so the operate button does nothing until
        // the reply or the timeout arrives.
        stepCheck1();
        //get_version
        APCall.getInstance().getDeviceVersion(context, sn);
    }

    /**start*/
    private void updateConfirm() {
        // Saves this activity in a local so the confirm listener can call its members.
        UpgradeAssistantActivity host = this;
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(R.string.tip_upgrade)
                .setMessage(R.string.dlg_msg_ap_upgrade)
                .setConfirmButton(R.string.str_confirm, (dialog1, which) -> {
                    //查询超时读秒
                    host.startTimerRemote(true, TIME_SECOND_REMOTE_QUERY);
                    // The updating state hides the back icon and blocks the back key until the
                    // upgrade succeeds or fails.
                    host.stepUpdating4(host.newest_version);
                    //start_upgrade
                    APCall.getInstance().apUpgradeStart(host.context, host.sn);
                })
                .setCancelButton(R.string.sm_cancel)
                .create();
        // Nothing is sent to the device unless the user confirms; cancel leaves the current screen
        // as it is.
        dialog.showWithOutTouchable(false);
        dialog.show();
    }

    /**version_get*/
    @UiThread
    void apFirmwareGet(ResponseBean resp) {
        // Expects result.upgrade to hold current_version and newest_version, with release_log
        // optional.
        if (resp.isErrCodeZero()) {
            try {
                JSONObject json = resp.getResult();
                json = json.getJSONObject("upgrade");
                String current_version = json.getString("current_version");
                newest_version = json.getString("newest_version");
                String release_log = "";
                if (json.has("release_log"))
                    release_log = json.getString("release_log");

                // A new version is found only when newest_version is non-empty and differs from
                // the current one. For example, "1.0.1" against "1.0.2" offers the update, while
                // "1.0.1" against "1.0.1", or an empty newest, shows the up-to-date screen.
                if (!TextUtils.equals("", newest_version) && !TextUtils.equals(current_version, newest_version)) {
                    //检测到新版本
                    stepCheckFindNewVer3(newest_version, release_log);
                } else {
                    //版本信息和获取的信息相同
                    stepCheckNewVer2(current_version);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A missing key or a malformed result is shown as a check failure with code "1".
                stepUpdateFail6("1", false);
                // stepUpdateFail6 is queued on the main thread, so this assignment is posted after
                // it. The button then runs a new check instead of retrying the upgrade.
                new Handler().post(() -> BTN_OPERATE_TYPE = OPERATE_TYPE_CHECK_FAIL);
            }
        } else {
            // The device's own error code is shown in the check-failure message.
            stepUpdateFail6(String.valueOf(resp.getErrCode()), false);
            new Handler().post(() -> BTN_OPERATE_TYPE = OPERATE_TYPE_CHECK_FAIL);
        }
    }

    /**check_upgrade*/
    @UiThread
    void queryUpdateStatus(ResponseBean resp) {
        // A non-zero error code leaves the state unchanged, and the 30-second timeout ends the
        // wait.
        if (resp.isErrCodeZero()) {
            try {
                JSONObject json = resp.getResult();
                json = json.getJSONObject("upgrade");
                // The outcome is read from substrings of progress; code is used only as the number
                // in a failure message.
                String progress = json.getString("progress");
                int code = json.getInt("code");
                //更新成功
                if (progress.contains("check success")) {
                    closeTimer();
                    // Success is not confirmed by the device. After a one-second pause the
                    // 180-second countdown runs and then shows success.
                    new Handler().postDelayed(this::startTimer, 1000);
                    //开启180s大读秒
                } else if (progress.contains("download failed")) {
                    //更新失败回调
                    closeTimer();
                    // Both failure branches leave BTN_OPERATE_TYPE as UPDATE_FAIL, so the button
                    // retries the upgrade. Only the message text differs.
                    stepUpdateFail6(String.valueOf(code), true);
                } else if (progress.contains("check failed")) {//更新失败回调
                    closeTimer();
                    stepUpdateFail6(String.valueOf(code), false);
                } else {
                    //继续轮询
                    APCall.getInstance().apUpgradeStatus(context, sn);
                }
            } catch (Exception e) {
                // Parse errors are only logged; the running timeout then ends the wait as a
                // failure.
                e.printStackTrace();
            }
        }
    }

    /**
     * 1：checking new version
     */
    private void stepCheck1() {
        // Every step method clears the background and sets the image first, so no earlier state's
        // image shows through.
        ivStatusImg.setBackgroundResource(0);
        ivStatusImg.setImageResource(R.mipmap.ic_ap_update_check);
        //检测新版本
        tvUpdateTitle.setText(R.string.str_update_check_version);
        //加载动画显示
        prbLoading.setVisibility(View.VISIBLE);
        //当前版本号不显示
        tvUpdateContent.setVisibility(View.GONE);
        //横线不显示
        tvLine.setVisibility(View.GONE);
        //更新信息不显示
        tvUpdateInfo.setVisibility(View.GONE);
        //立即更新不显示
        btnOperate.setVisibility(View.GONE);
        //重新检测版本不显示
        btnRefresh.setVisibility(View.GONE);
        // The operate button is hidden, and DEFAULT makes btnOperateClick do nothing while the
        // check runs.
        BTN_OPERATE_TYPE = OPERATE_TYPE_DEFAULT;
    }

    /**
     * 2：Your device is already the latest version\n currentVersion
     */
    private void stepCheckNewVer2(String currentVersion) {
        titleBar.setLeftImageVisibility(View.VISIBLE);
        ivStatusImg.setBackgroundResource(0);
        ivStatusImg.setImageResource(R.mipmap.ic_ap_update_check);
        //加载动画不显示
        prbLoading.setVisibility(View.GONE);
        // Hides any percent text left over from an upgrade run.
        tvProgress.setVisibility(View.GONE);
        //已是最新版本
        tvUpdateTitle.setText(R.string.str_update_new_version);
        //当前版本号显示
        tvUpdateContent.setVisibility(View.VISIBLE);
        // Prefixes the version with "V", so "1.2.3" is shown as "V1.2.3".
        tvUpdateContent.setText(String.format("%s%s", "V", currentVersion));

        //横线不显示
        tvLine.setVisibility(View.GONE);
        //更新信息不显示
        tvUpdateInfo.setVisibility(View.GONE);
        //重新检测按钮显示
        btnOperate.setVisibility(View.VISIBLE);
        btnOperate.setText(R.string.str_check_again);
        //重新检测版本不显示
        btnRefresh.setVisibility(View.GONE);
        // The button now runs checkVersion again.
        BTN_OPERATE_TYPE = OPERATE_TYPE_NO_NEW;
    }

    /**
     * 3：New version detected:newVersion\n releaseLog
     */
    private void stepCheckFindNewVer3(String newVersion, String releaseLog) {
        titleBar.setLeftImageVisibility(View.VISIBLE);
        ivStatusImg.setBackgroundResource(0);
        ivStatusImg.setImageResource(R.mipmap.ic_ap_update_check);
        //加载动画不显示
        tvProgress.setVisibility(View.GONE);
        prbLoading.setVisibility(View.GONE);
        //检测到新版本
        tvUpdateTitle.setText(String.format("%s%s", getString(R.string.str_update_find_version), newVersion));
        //当前版本号不显示
        tvUpdateContent.setVisibility(View.GONE);
        //横线显示
        tvLine.setVisibility(View.VISIBLE);
        //更新信息显示
        tvUpdateInfo.setVisibility(View.VISIBLE);
        // Shows the release_log from the reply; it is empty when the reply had none.
        tvUpdateInfo.setText(releaseLog);
        //立即更新显示
        btnOperate.setVisibility(View.VISIBLE);
        btnOperate.setText(R.string.str_update_now);
        //重新检测版本不显示
        btnRefresh.setVisibility(View.GONE);
        // The button now opens the upgrade confirmation dialog.
        BTN_OPERATE_TYPE = OPERATE_TYPE_HAVE_NEW;
    }

    /**
     * 4.Upgrading  newVersion
     */
    private void stepUpdating4(String newVersion) {
        // Hiding the back icon matches onBackPressed, which ignores the back key in the UPDATING
        // state.
        titleBar.setLeftImageVisibility(View.GONE);
        ivStatusImg.setBackgroundResource(0);
        ivStatusImg.setImageResource(R.drawable.oval_blue_deep);
        // The percent text is shown here and filled by the two timers: first from
        // startTimerRemote, then from startTimer.
        tvProgress.setVisibility(View.VISIBLE);
        //新版本号显示
        tvUpdateTitle.setText(String.format("%s%s", getString(R.string.str_update_find_version), newVersion));
        //加载动画显示
        prbLoading.setVisibility(View.VISIBLE);
        //更新中提示显示
        tvUpdateContent.setVisibility(View.VISIBLE);
        tvUpdateContent.setText(R.string.str_updating);
        // Uses the caution color; the other step methods that show this view set their own color
        // again.
        tvUpdateContent.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
        //横线不显示
        tvLine.setVisibility(View.GONE);
        //更新信息不显示
        tvUpdateInfo.setVisibility(View.GONE);
        //立即更新不显示
        btnOperate.setVisibility(View.GONE);
        //重新检测版本不显示
        btnRefresh.setVisibility(View.GONE);
        // Blocks the back key; each ending of the upgrade (success, failure or disconnection) sets
        // another value.
        BTN_OPERATE_TYPE = OPERATE_TYPE_UPDATING;

    }

    /**
     * 5.Upgrade successful
     */
    final void stepUpdateSuccess5() {
        titleBar.setLeftImageVisibility(View.VISIBLE);
        ivStatusImg.setBackgroundResource(0);
        // Called only from startTimer after its countdown has been closed.
        ivStatusImg.setImageResource(R.mipmap.ic_ap_update_success);
        tvProgress.setVisibility(View.GONE);
        //加载动画不显示
        prbLoading.setVisibility(View.GONE);
        //更新成功
        tvUpdateTitle.setText(R.string.str_update_success);
        //当前版本号不显示
        tvUpdateContent.setVisibility(View.GONE);
        //横线不显示
        tvLine.setVisibility(View.GONE);
        //更新信息不显示
        tvUpdateInfo.setVisibility(View.GONE);
        //知道了按钮显示
        btnOperate.setVisibility(View.VISIBLE);
        // The button ends the flow; btnOperateClick picks the exit path by updateType.
        btnOperate.setText(R.string.str_update_knew);
        //重新检测版本不显示
        btnRefresh.setVisibility(View.GONE);
        BTN_OPERATE_TYPE = OPERATE_TYPE_UPDATE_SUCCESS;
        //更新成功，重置升级提醒时间
        List<SmDeviceExt> smDeviceExtList = LitePal.where("sn = ?", sn).find(SmDeviceExt.class);
        // Looks up the stored device row by sn; with no row nothing is saved.
        if (smDeviceExtList.size() > 0) {
            // Zero resets the last upgrade-alert time kept for this device.
            smDeviceExtList.get(0).setLastUpgradeAlertTime(0);
            // Writes the change back to the row matched by the same sn condition.
            smDeviceExtList.get(0).saveOrUpdate("sn = ?", sn);
        }
    }

    /**
     * 6.Upgrade failed  code
     */
    @UiThread
    void stepUpdateFail6(String code, boolean isDownload) {
        titleBar.setLeftImageVisibility(View.VISIBLE);
        ivStatusImg.setBackgroundResource(0);
        ivStatusImg.setImageResource(R.mipmap.ic_ap_update_fail);
        tvProgress.setVisibility(View.GONE);
        //加载动画不显示
        prbLoading.setVisibility(View.GONE);
        //更新失败
        tvUpdateTitle.setText(R.string.str_update_fail);
        //失败原因显示
        tvUpdateContent.setVisibility(View.VISIBLE);
        // isDownload selects the download-failure or check-failure format, and code is inserted
        // into it.
        tvUpdateContent.setText(isDownload?getString(R.string.str_update_fail_download, code):
                getString(R.string.str_update_fail_check, code));
        tvUpdateContent.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
        //横线不显示
        tvLine.setVisibility(View.GONE);
        //更新信息不显示
        tvUpdateInfo.setVisibility(View.GONE);
        //重新更新显示
        btnOperate.setVisibility(View.VISIBLE);
        btnOperate.setText(R.string.str_update_again);
        //重新检测版本不显示
        btnRefresh.setVisibility(View.GONE);
        // Callers that want the button to check again post CHECK_FAIL after this method has run.
        BTN_OPERATE_TYPE = OPERATE_TYPE_UPDATE_FAIL;

    }

    /**
     * 7.Network disconnected
     */
    @UiThread
    void stepUpdateDisconnected() {
        titleBar.setLeftImageVisibility(View.VISIBLE);
        ivStatusImg.setBackgroundResource(0);
        // Shown when there is no network, on dismissDialogException, or on a WHAT_ERROR reply.
        ivStatusImg.setImageResource(R.mipmap.ic_disconnected_wifi);
        tvProgress.setVisibility(View.GONE);
        //加载动画不显示
        prbLoading.setVisibility(View.GONE);
        //网络断开
        tvUpdateTitle.setText(R.string.str_text_disconnected);
        //网络提示显示
        tvUpdateContent.setVisibility(View.VISIBLE);
        tvUpdateContent.setText(R.string.str_text_tip_net);
        // Uses the caption color because earlier steps may have left the caution color on this
        // view.
        tvUpdateContent.setTextColor(ContextCompat.getColor(context, R.color.text_caption));
        //横线不显示
        tvLine.setVisibility(View.GONE);
        //更新信息不显示
        tvUpdateInfo.setVisibility(View.GONE);
        //立即更新不显示
        btnOperate.setVisibility(View.GONE);
        //刷新按钮显示
        btnRefresh.setVisibility(View.VISIBLE);
        // The operate button is hidden in this state, so this value only keeps the back key
        // working; retrying goes through btnRefresh.
        BTN_OPERATE_TYPE = OPERATE_TYPE_UPDATE_FAIL;

    }

    private void checkApVersion(String sn){
        // The callback ignores its result, and the activity finishes right away without waiting
        // for the check.
        ApCompatibleUtils.getInstance().checkVersion(context, sn, (success, version, versionName) -> {
        });
        finish();
    }
}
