/*
 * Counts the cameras with status 1 to choose between the success buttons (complete, cloud) and the
 * failure buttons (retry, finish), and lists every camera with its outcome. It then walks a queue
 * of bound cameras that have a LAN address, asking for one SD card status at a time. Each status
 * answer, useful or not, advances the queue through askNextSdCard, so requests never overlap. An
 * unformatted card opens a dialog whose confirm sends a format request, which is answered
 * separately. Every exit button ends in completeClick or retryClick, which open the next page and
 * finish this one.
 */
package com.sunmi.ipc.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.SDCardStatusResp;
import com.sunmi.ipc.rpc.IPCCall;
import com.xiaojinzi.component.impl.Router;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.model.SunmiDevice;
import sunmi.common.router.AppApi;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

/**
 * Result page of adding SS/FS cameras: one row per camera (status 1 bound, else the cloud's
 * error code). When one was added, cloud storage is offered; when none, Retry and Finish. Each
 * added camera's SD card is asked on the LAN: an unformatted one is offered formatting.
 */
@EActivity(resName = "activity_ipc_config_completed")
public class IpcConfigCompletedActivity extends BaseActivity {

    /**
     * Notification ids of the SD status and format answers; getStickNotificationId returns both
     * and didReceivedNotification compares against them.
     */
    private static final int OP_SD_STATUS = 12584, OP_SD_FORMAT = 12586;
    /**
     * Only these values of the answer's sd_status field open a dialog; any other value opens none,
     * including the 0 that optInt gives when the field is absent.
     */
    private static final int SD_UNFORMATTED = 1, SD_UNRECOGNISED = 3;

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "rv_result")
    SmRecyclerView rvResult;
    @ViewById(resName = "btn_complete")
    Button btnComplete;
    @ViewById(resName = "btn_retry")
    Button btnRetry;
    @ViewById(resName = "btn_finish")
    Button btnFinish;
    @ViewById(resName = "tv_result")
    TextView tvResult;
    @ViewById(resName = "tv_tip")
    TextView tvTip;
    @ViewById(resName = "btn_cloud")
    Button btnCloud;

    @Extra
    ShopItem shop;
    @Extra
    int deviceType;
    @Extra
    boolean isSunmiLink;
    /**
     * Filled by IpcConfiguringActivity, whose setStatus leaves 1 on a bound camera and the cloud's
     * failure code on the others; the same list backs the adapter.
     */
    @Extra
    ArrayList<SunmiDevice> sunmiDevices = new ArrayList<>();
    @Extra
    int source;

    /**
     * Bound cameras with a LAN address whose SD card has not been asked yet, kept in list order.
     */
    private final LinkedList<SunmiDevice> sdToAsk = new LinkedList<>();
    /**
     * Camera whose SD status answer is awaited; once the queue is empty it is null, and later
     * status answers open no dialog.
     */
    private SunmiDevice sdAsked;

    @AfterViews
    void init() {
        // Example: statuses 1, 5509, 1 give success 2 and the success buttons; if every camera
        // failed, success stays 0 and Retry/Finish show.
        int success = 0;
        for (SunmiDevice device : sunmiDevices) {
            if (device.getStatus() == 1) {
                success++;
            }
        }
        if (success == 0) {
            tvResult.setText(R.string.ipc_config_bind_fail);
            btnRetry.setVisibility(View.VISIBLE);
            btnFinish.setVisibility(View.VISIBLE);
        } else {
            tvResult.setText(R.string.ipc_config_complete);
            btnComplete.setVisibility(View.VISIBLE);
            btnCloud.setVisibility(View.VISIBLE);
        }
        rvResult.init(R.drawable.shap_line_divider);
        rvResult.setAdapter(new BaseRecyclerAdapter<SunmiDevice>(this, R.layout.item_device_config_complete, sunmiDevices) {
            @Override
            public void convert(BaseRecyclerViewHolder holder, SunmiDevice item) {
                // A camera with no device id is shown by its name, otherwise by its SN.
                holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getDeviceid()) ? item.getName()
                        : getString(R.string.str_dev_sn, item.getDeviceid()));
                holder.setImageResource(R.id.iv_device, DeviceTypeUtils.getInstance().getSunmiDeviceImage(item.getModel()));
                // Status 1 is success, 5509 and 5514 each have their own message, and any other
                // code falls to the generic failure text.
                holder.setText(R.id.tv_status, getString(item.getStatus() == 1 ? R.string.str_add_success
                        : item.getStatus() == 5509 ? R.string.ipc_config_result_fail_bind_other
                        : item.getStatus() == 5514 ? R.string.ipc_config_result_fail_already_bind
                        : R.string.ipc_config_result_fail_other));
                holder.setImageResource(R.id.iv_status, item.getStatus() == 1 ? R.mipmap.ic_done : R.mipmap.ic_error);
            }
        });
        // A camera without an IP cannot be asked on the LAN, so only bound cameras with an address
        // are queued.
        for (SunmiDevice device : sunmiDevices) {
            if (device.getStatus() == 1 && !TextUtils.isEmpty(device.getIp())) {
                sdToAsk.add(device);
            }
        }
        // Starts the chain; each status answer in didReceivedNotification asks for the next one.
        askNextSdCard();
    }

    // ---- the added cameras' SD cards, asked one at a time on the LAN ----

    private void askNextSdCard() {
        // poll gives null on an empty queue, which ends the chain without a request.
        sdAsked = sdToAsk.poll();
        if (sdAsked != null) {
            IPCCall.getInstance().getSdStatus(context, sdAsked.getIp());
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{OP_SD_STATUS, OP_SD_FORMAT};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        ResponseBean res = (ResponseBean) args[0];
        if (id == OP_SD_FORMAT) {
            // Hides the loading dialog shown by the format confirm; a format answer does not move
            // the SD queue.
            hideLoadingDialog();
            shortTip(res.getErrCode() == 0 ? R.string.ipc_sd_format_done : R.string.tip_set_fail);
            return;
        }
        // A failed or empty status answer opens no dialog but still moves on, so one unreachable
        // camera does not stop the rest.
        if (id == OP_SD_STATUS && sdAsked != null && res.getErrCode() == 0 && res.getResult() != null) {
            JSONObject r = res.getResult();
            SDCardStatusResp sd = new SDCardStatusResp(r.optInt("sd_status"), r.optLong("total"), r.optLong("used"));
            if (sd.getSd_status() == SD_UNFORMATTED) {
                // The dialog is given sdAsked now because askNextSdCard below replaces it before
                // the user answers.
                showFormatDialog(sdAsked, sd);
            } else if (sd.getSd_status() == SD_UNRECOGNISED) {
                showErrorDialog(R.string.ipc_sd_card, R.string.ipc_sd_exception);
            }
        }
        askNextSdCard();
    }

    /**
     * Leaves the flow to where it was entered from, as the FM030 result page does.
     */
    @Click(resName = "btn_complete")
    void completeClick() {
        // Source 2 returns to the web page with bindSs 1, sources 3 and 4 to their routed pages,
        // and any other value to the main page; the flags bring an existing page to the front
        // instead of stacking a new one.
        if (source == 2) {
            InternalWebViewActivity_.intent(this)
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .extra("bindSs", 1).start();
        } else if (source == 3) {
            Router.with(this).host("storepatrol").path("patrolShopList")
                    .addIntentFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP).forward();
        } else if (source == 4) {
            Router.with(this).host("serviceBusiness").path("business_main")
                    .addIntentFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP).forward();
        } else {
            Router.withApi(AppApi.class).goToMain(this);
        }
        finish();
    }

    @Click(resName = "btn_finish")
    void finishClick() {
        // Finish on the failure screen leaves the same way as Complete.
        completeClick();
    }

    @Click(resName = "btn_retry")
    void retryClick() {
        // Restarts the flow from the first screen with the same shop, type and source; CLEAR_TOP
        // drops the pages opened since, if that screen is still in the stack.
        IpcStartConfigActivity_.intent(context).shop(shop).ipcType(deviceType).source(source)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
        finish();
    }

    /**
     * Offers cloud storage for the cameras just added; coming back finishes the flow.
     */
    @Click(resName = "btn_cloud")
    void cloudClick() {
        InternalWebViewActivity_.intent(this).url(CommonConstants.H5_CLOUD_STORAGE).startForResult(1001);
    }

    @OnActivityResult(1001)
    void onResult(int resultCode, Intent data) {
        // Whatever the cloud page returns, the flow is left as with Complete.
        completeClick();
    }

    @UiThread
    public void showErrorDialog(int title, int msgResId) {
        new CommonDialog.Builder(context).setTitle(title).setMessage(msgResId)
                .setConfirmButton(R.string.str_confirm).create().show();
    }

    /**
     * The camera's SD card cannot record until it is formatted: offered here.
     */
    @UiThread
    public void showFormatDialog(SunmiDevice device, SDCardStatusResp sdCard) {
        new CommonDialog.Builder(context).setTitle(R.string.ipc_sd_unformatted)
                .setMessage(getString(R.string.str_dev_sn, device.getDeviceid()))
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.ipc_sd_format, (dialog, which) -> {
                    showLoadingDialog();
                    IPCCall.getInstance().sdcardFormat(context, device.getIp());
                }).create().show();
    }
}
