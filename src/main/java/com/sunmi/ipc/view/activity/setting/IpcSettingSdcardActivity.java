/*
 * Shows the SD card's state and usage, and formats the card on request. The starting state is the
 * status cached for this device when there is one, otherwise the status passed in, and initStatus
 * picks the views from it. A format is confirmed in a dialog and sent to the camera. Its
 * OP_SD_FORMAT reply goes to formatSuccess, which on success sets usage to zero and caches the
 * ready state.
 */
package com.sunmi.ipc.view.activity.setting;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sunmi.ipc.R;
import com.sunmi.ipc.config.Caches;
import com.sunmi.ipc.model.SDCardStatusResp;
import com.sunmi.ipc.rpc.IPCCall;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.EmptyDataView;
import sunmi.common.view.dialog.CommonDialog;

/**
 * The camera's SD card: state and usage, and formatting it. A state cached after a format (Caches)
 * wins over the one the card had when this page was opened.
 */
@EActivity(resName = "activity_ipc_sdcard")
public class IpcSettingSdcardActivity extends BaseActivity {

    private static final int OP_SD_FORMAT = 12586;
    /**
     * Status 0 shows the empty view, and 2 is the only state that shows usage figures; every
     * status is also an index into ipc_sd_states.
     */
    private static final int SD_NONE = 0, SD_READY = 2;

    @ViewById(resName = "clUsage")
    ConstraintLayout clUsage;
    @ViewById(resName = "emptyView")
    EmptyDataView emptyView;
    @ViewById(resName = "tvUsage")
    TextView tvUsage;
    @ViewById(resName = "tvStatus")
    TextView tvStatus;
    @ViewById(resName = "pbUsage")
    ProgressBar pbUsage;

    @Extra
    SunmiDevice mDevice;
    @Extra
    SDCardStatusResp statusResp;

    @AfterViews
    void initView() {
        int cached = Caches.getInstance().getSdcardStatus(mDevice.getDeviceid());
        // -1 from the cache means nothing is cached for this device ID, so the status from the
        // settings page is used.
        initStatus(cached != -1 ? cached : statusResp.getSd_status());
    }

    @UiThread
    void initStatus(int cacheStatus) {
        // The usage layout and the empty view are exclusive: one is visible and the other gone.
        boolean none = cacheStatus == SD_NONE;
        emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
        clUsage.setVisibility(none ? View.GONE : View.VISIBLE);
        tvStatus.setText(getResources().getStringArray(R.array.ipc_sd_states)[cacheStatus]);
        if (cacheStatus == SD_READY) {
            setSdcardStatus();
        }
    }

    @UiThread
    void setSdcardStatus() {
        tvUsage.setText(getString(R.string.ipc_sd_usage, statusResp.getUsed(), statusResp.getTotal()));
        pbUsage.setMax(100);
        // Percent of used space in whole numbers, or 0 when the total is 0 to avoid dividing by
        // zero; example: used 30 and total 120 give 3000 / 120 = 25.
        pbUsage.setProgress(statusResp.getTotal() == 0 ? 0 : (int) (statusResp.getUsed() * 100 / statusResp.getTotal()));
    }

    @Click(resName = "btnFormat")
    void formatClick() {
        new CommonDialog.Builder(context).setTitle(R.string.ipc_sd_format).setMessage(R.string.ipc_sd_format_tip)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    showProgressDialog();
                    IPCCall.getInstance().sdcardFormat(context, mDevice.getIp());
                }).create().show();
    }

    @UiThread
    void formatSuccess(boolean isSuccess) {
        progressDialogDismiss();
        if (!isSuccess) {
            shortTip(R.string.tip_set_fail);
            return;
        }
        setFormatProgress(100);
        // The total stays and used becomes 0, so the usage text reads 0 of the full size.
        statusResp = new SDCardStatusResp(SD_READY, statusResp.getTotal(), 0);
        // Cached so that opening this page again shows the card as ready, even if the caller still
        // passes the state it had before the format.
        Caches.getInstance().cacheSdcardStatus(mDevice.getDeviceid(), SD_READY);
        initStatus(SD_READY);
    }

    @UiThread
    void showProgressDialog() {
        showLoadingDialog(getString(R.string.ipc_sd_formatting));
    }

    @UiThread
    void setFormatProgress(int progress) {
        pbUsage.setProgress(progress);
    }

    @UiThread
    void progressDialogDismiss() {
        hideLoadingDialog();
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{OP_SD_FORMAT};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == OP_SD_FORMAT && args != null && args.length > 0) {
            // Any nonzero error code counts as a failed format.
            formatSuccess(((ResponseBean) args[0]).getErrCode() == 0);
        }
    }
}
