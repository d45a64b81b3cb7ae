/*
 * Shows the camera's firmware and runs an upgrade. Confirming the dialog asks the presenter to
 * start it, and on success a polling loop begins. showProgress posts the poll runnable after
 * POLL_MS. The camera's OP_UPGRADE_STATUS reply goes to upgradeStatus, or straight back to
 * showProgress on error, and either path schedules the next poll. The loop ends at done, a
 * reported failure, the timeout or onDestroy, and the upgrading flag makes replies outside an
 * upgrade be ignored.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.sunmi.ipc.R;
import com.sunmi.ipc.contract.IpcSettingVersionContract;
import com.sunmi.ipc.model.IpcNewFirmwareResp;
import com.sunmi.ipc.presenter.IpcSettingVersionPresenter;
import com.sunmi.ipc.rpc.IPCCall;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

/**
 * The camera's firmware: the version it has and the one offered. Upgrading starts in the cloud;
 * the camera's progress is then asked on the LAN every 2 s until it is done, failed, or 5
 * minutes have passed.
 */
@EActivity(resName = "activity_ipc_setting_version")
public class IpcSettingVersionActivity extends BaseMvpActivity<IpcSettingVersionPresenter>
        implements IpcSettingVersionContract.View {

    private static final int OP_UPGRADE_STATUS = 12592;
    /**
     * Status values in the camera's reply; any other value counts as failure.
     */
    private static final int STATUS_DOWNLOADING = 1, STATUS_INSTALLING = 2, STATUS_DONE = 3;
    /**
     * 5 * 60 * 1000 = 300000 ms; with a poll every 2000 ms, that allows at most about 150 polls.
     */
    private static final long POLL_MS = 2000, TIMEOUT_MS = 5 * 60 * 1000;

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "tv_device_id")
    TextView tvDeviceId;
    @ViewById(resName = "tv_ipc_status")
    TextView tvIpcStatus;
    @ViewById(resName = "tv_ipc_upgrade_tip")
    TextView tvIpcUpgradeTip;
    @ViewById(resName = "btnUpgrade")
    CommonBottomButton btnUpgrade;
    @ViewById(resName = "iv_ipc")
    ImageView ivIpc;
    @ViewById(resName = "pBar_progress")
    ProgressBar mProgress;
    @ViewById(resName = "tv_light_tip")
    TextView tvLightTip;
    @ViewById(resName = "ipc_setting_light_group")
    Group ipcSettingLightGroup;

    @Extra
    SunmiDevice mDevice;
    @Extra
    IpcNewFirmwareResp mResp;

    /**
     * Time the timeout is measured from; it is set once, when the cloud accepts the upgrade.
     */
    private long upgradeStartedAt;
    /**
     * True from the accepted start until done, failure or timeout. It hides the upgrade button and
     * gates didReceivedNotification.
     */
    private boolean upgrading;
    /**
     * Posted on the progress bar and removed from it the same way, so removeCallbacks cancels a
     * pending poll.
     */
    private final Runnable poll = () -> IPCCall.getInstance().getUpgradeStatus(context, mDevice.getIp());

    @Override
    protected IpcSettingVersionPresenter initPresenter() {
        return new IpcSettingVersionPresenter(this, mDevice);
    }

    @AfterViews
    void init() {
        tvDeviceId.setText(mDevice.getDeviceid());
        ivIpc.setImageResource(DeviceTypeUtils.getInstance().getSunmiDeviceImage(mDevice.getModel()));
        btnUpgrade.setText(R.string.ipc_version_upgrade);
        initSetButtonStatus();
    }

    private boolean hasNewVersion() {
        return mResp != null && mResp.getUpgradeRequired() == 1;
    }

    @UiThread
    void initSetButtonStatus() {
        tvIpcStatus.setText(hasNewVersion() ? getString(R.string.ipc_version_new, mResp.getLatestBinVersion())
                : getString(R.string.ipc_version_latest, mDevice.getFirmware()));
        // The button shows only when a new version is offered and no upgrade is running.
        btnUpgrade.setVisibility(hasNewVersion() && !upgrading ? View.VISIBLE : View.GONE);
    }

    /**
     * While upgrading, the progress and the indicator light tip show instead of the button.
     */
    @UiThread
    void setLayoutVisible() {
        btnUpgrade.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        ipcSettingLightGroup.setVisibility(View.VISIBLE);
    }

    @Click(resName = "btnUpgrade")
    void upgrade() {
        dialogUpgradeTip();
    }

    @UiThread
    void dialogUpgradeTip() {
        new CommonDialog.Builder(context).setTitle(R.string.ipc_version_upgrade).setMessage(R.string.ipc_version_upgrade_tip)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    showLoadingDialog();
                    mPresenter.getUpgrade();
                }).create().show();
    }

    @Override
    public void getUpgradeSuccess(Object response) {
        hideLoadingDialog();
        upgrading = true;
        upgradeStartedAt = System.currentTimeMillis();
        setLayoutVisible();
        // Starting at 0 makes showProgress schedule the first status query POLL_MS later.
        showProgress(0, TIMEOUT_MS);
    }

    @Override
    public void getUpgradeFail(int code, String msg) {
        hideLoadingDialog();
        shortTip(R.string.tip_set_fail);
    }

    /**
     * Shows the progress and asks again after POLL_MS, unless timeout has passed.
     */
    @UiThread
    void showProgress(int finalProgress, long timeout) {
        mProgress.setProgress(finalProgress);
        // Elapsed time is checked before each new poll; example: with a start at 0 ms, a reply at
        // 300500 ms stops with 300 seconds instead of polling again.
        if (System.currentTimeMillis() - upgradeStartedAt >= timeout) {
            stopTimerCountDown((int) (timeout / 1000));
            return;
        }
        mProgress.postDelayed(poll, POLL_MS);
    }

    @UiThread
    void setText(int position, int p) {
        // Status 1 uses the downloading text and any other value the installing text, each with
        // the percent.
        tvIpcUpgradeTip.setText(getString(position == STATUS_DOWNLOADING ? R.string.ipc_version_downloading
                : R.string.ipc_version_installing, p));
    }

    @UiThread
    void upgradeStatus(int status, JSONObject jsonObject) {
        // A missing progress field counts as 0.
        int progress = jsonObject == null ? 0 : jsonObject.optInt("progress");
        if (status == STATUS_DOWNLOADING || status == STATUS_INSTALLING) {
            setText(status, progress);
            showProgress(progress, TIMEOUT_MS);
        } else if (status == STATUS_DONE) {
            upgrading = false;
            // showProgress is not called here, so no further poll is scheduled. The device takes
            // the new version, so the status text then shows it as the latest.
            mDevice.setFirmware(mResp.getLatestBinVersion());
            upgradeVerSuccessDialog();
        } else {
            // Other status values, 0 for example, are treated as reported failures.
            stopTimerCountDown(0);
        }
    }

    /**
     * timeout: seconds waited, 0 when the camera reported a failure.
     */
    @UiThread
    void stopTimerCountDown(int timeout) {
        upgrading = false;
        // Removing the pending poll stops the loop even when a query is already scheduled.
        mProgress.removeCallbacks(poll);
        mProgress.setVisibility(View.GONE);
        ipcSettingLightGroup.setVisibility(View.GONE);
        tvIpcUpgradeTip.setText(R.string.ipc_version_upgrade_fail);
        initSetButtonStatus();
    }

    @UiThread
    void upgradeVerSuccessDialog() {
        tvIpcUpgradeTip.setText(R.string.ipc_version_upgrade_done);
        mProgress.setVisibility(View.GONE);
        ipcSettingLightGroup.setVisibility(View.GONE);
        // Clearing mResp makes hasNewVersion false, which hides the button and shows the device's
        // firmware as the latest.
        mResp = null;
        initSetButtonStatus();
        // RESULT_OK goes back to the settings page, which asks for the firmware offer again on
        // request code 1006.
        setResult(Activity.RESULT_OK);
        new CommonDialog.Builder(context).setTitle(R.string.ipc_version_upgrade)
                .setMessage(R.string.ipc_version_upgrade_done).setConfirmButton(R.string.str_confirm).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the poll keeps a pending query from running after the page is gone.
        mProgress.removeCallbacks(poll);
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{OP_UPGRADE_STATUS};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Replies outside an upgrade are ignored, so a late reply after done or failure cannot
        // restart the loop.
        if (id != OP_UPGRADE_STATUS || args == null || args.length == 0 || !upgrading) {
            return;
        }
        ResponseBean res = (ResponseBean) args[0];
        if (res.getErrCode() != 0 || res.getResult() == null) {
            // not answering while it restarts: ask again
            showProgress(mProgress.getProgress(), TIMEOUT_MS);
        } else {
            // The status is read from the same result object that carries the progress.
            upgradeStatus(res.getResult().optInt("status"), res.getResult());
        }
    }
}
