/*
 * Moves a camera to another Wi-Fi. Opening the page or refreshing first asks the presenter for the
 * camera's status, and only a status of 1 leads to a LAN scan request. The scan's OP_GET_WIFI_LIST
 * reply fills the list. Picking a secured network asks for a password before sending, and a
 * successful OP_SET_WIFI reply closes the page with RESULT_OK.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sunmi.ipc.R;
import com.sunmi.ipc.contract.IpcSettingWiFiContract;
import com.sunmi.ipc.model.WifiListResp;
import com.sunmi.ipc.presenter.IpcSettingWiFiPresenter;
import com.sunmi.ipc.rpc.IPCCall;
import com.sunmi.ipc.view.WifiListAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.dialog.InputDialog;

/**
 * Moves a camera to another Wi-Fi: its current network, the networks it sees (when it is
 * online), and setting the chosen one.
 */
@EActivity(resName = "ipc_activity_wifi")
public class IpcSettingWiFiActivity extends BaseMvpActivity<IpcSettingWiFiPresenter> implements IpcSettingWiFiContract.View {

    /**
     * Notification ids of the set and scan replies, listed in getStickNotificationId and compared
     * in didReceivedNotification.
     */
    private static final int OP_SET_WIFI = 12566, OP_GET_WIFI_LIST = 12568;

    @ViewById(resName = "tv_wifi_name")
    TextView tvWifiNme;
    @ViewById(resName = "tv_status")
    TextView tvStatus;
    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;
    @ViewById(resName = "iv_lock")
    ImageView ivLock;
    @ViewById(resName = "rl_wifi")
    View rlWifi;
    @ViewById(resName = "rl_net_exception")
    View rlNetException;

    @Extra
    SunmiDevice mDevice;
    @Extra
    String wifiSsid;
    @Extra
    String wifiMgmt;
    /**
     * 1 when the settings page knew the camera uses a cable.
     */
    @Extra
    int wifiIsWire;

    @Override
    protected IpcSettingWiFiPresenter initPresenter() {
        return new IpcSettingWiFiPresenter(this);
    }

    @AfterViews
    void init() {
        // A wired camera shows the wired label instead of its SSID.
        tvWifiNme.setText(wifiIsWire == 1 ? getString(R.string.ipc_setting_wired) : wifiSsid);
        // The lock is hidden only for key management "NONE", which chooseWifi also treats as an
        // open network.
        ivLock.setVisibility(TextUtils.equals(wifiMgmt, "NONE") ? View.GONE : View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The loading dialog opens here. It closes in ipcStatusSuccessView for an offline camera,
        // or in getWifiList once the scan reply arrives.
        showDownloadProgress();
        mPresenter.getIpcStatus(mDevice);
    }

    @Override
    public void ipcStatusSuccessView(int status) {
        // Any status other than 1 counts as offline: the list is hidden behind the network-error
        // view and no scan is requested.
        if (status != 1) {
            hideLoadingDialog();
            tvStatus.setText(R.string.ipc_setting_offline);
            netExceptionView(true);
            return;
        }
        tvStatus.setText(R.string.ipc_setting_connected);
        IPCCall.getInstance().getWifiList(context, mDevice.getIp());
    }

    @UiThread
    void showDownloadProgress() {
        showLoadingDialog(getString(R.string.loading_search_wifi));
    }

    @UiThread
    void netExceptionView(boolean isShow) {
        rlNetException.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rlWifi.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @UiThread
    void getWifiList(ResponseBean res) {
        hideLoadingDialog();
        // A failed or empty scan reply shows the network-error view instead of the list.
        if (res.getErrCode() != 0 || res.getResult() == null) {
            netExceptionView(true);
            return;
        }
        netExceptionView(false);
        // The result JSON is turned back into text and parsed with Gson into WifiListResp, whose
        // scan_results feed the adapter.
        WifiListResp resp = new Gson().fromJson(res.getResult().toString(), WifiListResp.class);
        WifiListAdapter adapter = new WifiListAdapter(context, resp.getScan_results());
        adapter.setOnItemClickListener(this::chooseWifi);
        recyclerView.setAdapter(adapter);
    }

    private void chooseWifi(String ssid, String security) {
        // Open networks are set at once with an empty password.
        if (TextUtils.equals(security, "NONE")) {
            setWifi(ssid, security, "");
            return;
        }
        new InputDialog.Builder(context).setTitle(R.string.hint_input_password).setHint(R.string.str_tip_password_8_64)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, text) -> {
                    // A password shorter than 8 or longer than 64 characters shows a tip and
                    // leaves the dialog open; example: 7 characters are rejected and 8 are
                    // accepted.
                    if (TextUtils.isEmpty(text) || text.length() < 8 || text.length() > 64) {
                        shortTip(R.string.tip_wifi_psw_length_inconformity);
                        return;
                    }
                    dialog.dismiss();
                    setWifi(ssid, security, text);
                }).create().show();
    }

    private void setWifi(String ssid, String security, String password) {
        // The loading dialog stays open until the OP_SET_WIFI reply arrives.
        showLoadingDialog();
        IPCCall.getInstance().setIPCWifi(context, ssid, security, password, mDevice.getIp());
    }

    @Click(resName = "btn_refresh")
    void btnRefreshClick() {
        // Refresh repeats the whole start flow, beginning with the status query.
        showDownloadProgress();
        mPresenter.getIpcStatus(mDevice);
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{OP_SET_WIFI, OP_GET_WIFI_LIST};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        ResponseBean res = (ResponseBean) args[0];
        if (id == OP_GET_WIFI_LIST) {
            getWifiList(res);
        } else if (id == OP_SET_WIFI) {
            hideLoadingDialog();
            // On success, the settings page's 1004 handler reloads its configuration; on failure
            // this page stays open for another choice.
            if (res.getErrCode() == 0) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                shortTip(R.string.tip_set_fail);
            }
        }
    }
}
