/*
 * Connects a camera to a Wi-Fi network by sending IPCCall requests to its local IP. Replies come
 * back through didReceivedNotification under the op ids listed in getStickNotificationId. A
 * scan-list reply fills the list, and a successful set-Wi-Fi reply starts the status poll. Each
 * status reply then moves on to IpcConfiguringActivity, asks again a second later, or gives up.
 * ssid and statusQueries carry the state from one reply to the next.
 */
package com.sunmi.ipc.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.sunmi.ipc.R;
import com.sunmi.ipc.model.WifiListResp;
import com.sunmi.ipc.rpc.IPCCall;
import com.sunmi.ipc.view.WifiListAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.dialog.InputDialog;

/**
 * Puts an SS/FS camera on the shop Wi-Fi: the camera's scan list, the chosen network (with a
 * password for WPA-PSK), then its connection state is polled until it is on that Wi-Fi, and the
 * camera goes on to be bound.
 */
@EActivity(resName = "activity_wifi_config")
public class WifiConfigActivity extends BaseActivity {

    /**
     * These ids must match those in getStickNotificationId for didReceivedNotification to get the
     * replies.
     */
    private static final int OP_SET_WIFI = 12566;
    private static final int OP_GET_WIFI_LIST = 12568;
    private static final int OP_GET_CONNECT_AP = 12570;
    /**
     * The camera's connection state is asked up to this many times, one second apart.
     */
    private static final int MAX_STATUS_QUERIES = 10;

    @ViewById(resName = "rl_main")
    RelativeLayout rlMain;
    @ViewById(resName = "rl_progress")
    RelativeLayout rlLoading;
    @ViewById(resName = "tv_progress_tip")
    TextView tvProgressTip;
    @ViewById(resName = "rv_wifi")
    SmRecyclerView rvWifi;
    @ViewById(resName = "rl_no_device")
    RelativeLayout rlNoWifi;
    @ViewById(resName = "v_divider")
    View vTopDivider;

    @Extra
    ShopItem shop;
    @Extra
    int deviceType;
    @Extra
    SunmiDevice sunmiDevice;
    @Extra
    int source;

    /**
     * The network sent to the camera, compared later with the one the camera reports.
     */
    private String ssid;
    /**
     * Reset on each successful set and counted up per failing status reply.
     */
    private int statusQueries;

    @AfterViews
    void init() {
        rvWifi.init(R.drawable.shap_line_divider);
        getWifiList();
    }

    private void getWifiList() {
        tvProgressTip.setText(R.string.loading_search_wifi);
        // Hidden again when the list reply arrives.
        setLoadingVisible(View.VISIBLE);
        setNoWifiVisible(View.GONE);
        IPCCall.getInstance().getWifiList(context, sunmiDevice.getIp());
    }

    @UiThread
    void initApList(List<WifiListResp.ScanResultsBean> list) {
        WifiListAdapter adapter = new WifiListAdapter(context, list);
        // A tap on a network passes its ssid and security to configWifi.
        adapter.setOnItemClickListener(this::configWifi);
        rvWifi.setLayoutManager(new LinearLayoutManager(context));
        rvWifi.setAdapter(adapter);
    }

    @UiThread
    public void setNoWifiVisible(int visibility) {
        rlNoWifi.setVisibility(visibility);
        // The no-Wi-Fi view and the main content replace each other.
        rlMain.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @UiThread
    public void setLoadingVisible(int visibility) {
        rlLoading.setVisibility(visibility);
    }

    private void configWifi(String ssid, String security) {
        // Only security "NONE" skips the password dialog and sends an empty password.
        if (TextUtils.equals(security, "NONE")) {
            setWifi(ssid, security, "");
        } else {
            new InputDialog.Builder(context)
                    .setTitle(R.string.hint_input_password)
                    .setHint(R.string.str_tip_password_8_64)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.str_confirm, (dialog, text) -> {
                        // The dialog stays open on a wrong length: 7 or 65 characters are
                        // rejected, 8 to 64 are sent.
                        if (TextUtils.isEmpty(text) || text.length() < 8 || text.length() > 64) {
                            shortTip(R.string.tip_wifi_psw_length_inconformity);
                            return;
                        }
                        dialog.dismiss();
                        setWifi(ssid, security, text);
                    })
                    .create().show();
        }
    }

    private void setWifi(String ssid, String security, String password) {
        // Stored before the request so the status replies can be compared against it.
        this.ssid = ssid;
        tvProgressTip.setText(R.string.ipc_wifi_connecting);
        setLoadingVisible(View.VISIBLE);
        IPCCall.getInstance().setIPCWifi(context, ssid, security, password, sunmiDevice.getIp());
    }

    /**
     * The camera took the Wi-Fi settings: ask whether it is on that network now.
     */
    @UiThread
    void setIpcWifiSuccess() {
        statusQueries = 0;
        IPCCall.getInstance().getIpcConnectApMsg(context, sunmiDevice.getIp());
    }

    @UiThread
    void wifiStatusGetSuccess(ResponseBean res) {
        // Both connect_status 1 and the same ssid are needed; being on another network counts as
        // not connected.
        if (res.getErrCode() == 0 && res.getResult() != null
                && res.getResult().optInt("connect_status") == 1
                && TextUtils.equals(ssid, res.getResult().optString("ssid"))) {
            gotoConfiguring();
        } else if (++statusQueries < MAX_STATUS_QUERIES) {
            // Posted on a view so the retry runs on the main thread after one second.
            rlMain.postDelayed(() -> IPCCall.getInstance().getIpcConnectApMsg(context, sunmiDevice.getIp()), 1000);
        } else {
            setLoadingVisible(View.GONE);
            shortTip(R.string.tip_set_fail);
        }
    }

    @UiThread
    void wifiListGetSuccess(ResponseBean res) {
        setLoadingVisible(View.GONE);
        // An error code or an empty result counts as no networks and shows the no-Wi-Fi view.
        WifiListResp resp = res.getErrCode() != 0 || res.getResult() == null ? null
                : new Gson().fromJson(res.getResult().toString(), WifiListResp.class);
        if (resp == null || resp.getScan_results() == null || resp.getScan_results().isEmpty()) {
            setNoWifiVisible(View.VISIBLE);
            return;
        }
        initApList(resp.getScan_results());
    }

    @Click(resName = "btn_retry")
    void refreshClick() {
        getWifiList();
    }

    private void gotoConfiguring() {
        ArrayList<SunmiDevice> devices = new ArrayList<>();
        devices.add(sunmiDevice);
        // The configured camera goes on as the only device in the list.
        IpcConfiguringActivity_.intent(context).shop(shop).deviceType(deviceType)
                .sunmiDevices(devices).source(source).start();
        // Finished so that going back does not return to this page.
        finish();
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{OP_SET_WIFI, OP_GET_WIFI_LIST, OP_GET_CONNECT_AP};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        // The reply is the first argument for all three ops.
        ResponseBean res = (ResponseBean) args[0];
        if (id == OP_GET_WIFI_LIST) {
            wifiListGetSuccess(res);
        } else if (id == OP_SET_WIFI) {
            // A rejected set hides the loading view and does not poll.
            if (res.getErrCode() == 0) {
                setIpcWifiSuccess();
            } else {
                setLoadingVisible(View.GONE);
                shortTip(R.string.tip_set_fail);
            }
        } else if (id == OP_GET_CONNECT_AP) {
            wifiStatusGetSuccess(res);
        }
    }
}
