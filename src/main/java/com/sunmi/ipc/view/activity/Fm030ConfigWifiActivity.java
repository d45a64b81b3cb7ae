/*
 * Lets the user choose a Wi-Fi network for an IPC device and then moves on to the bind screen.
 * When the views are ready it asks the device at device.getIp() for its scan list and starts a
 * 15-second timeout. The answer comes back as notification 12568 and either fills the RecyclerView
 * or shows the empty view. Tapping an open network sends it at once, while a WPA-PSK network first
 * asks for an 8–64 character password. The set request starts a 10-second timeout, and either
 * notification 12566 or that timeout leads to configWifiSuccess, with both timeouts carried by one
 * main-looper handler that is cleared in onDestroy.
 */
package com.sunmi.ipc.view.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.GsonBuilder;
import com.sunmi.ipc.R;
import com.sunmi.ipc.model.WifiListResp;
import com.sunmi.ipc.rpc.IPCCall;
import com.sunmi.ipc.view.WifiListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.dialog.InputDialog;

@EActivity(resName = "activity_fm030_config_wifi")
public class Fm030ConfigWifiActivity extends BaseActivity {

    /**
     * Message codes for the handler; each pairs with a delay below, in milliseconds: 15 s to wait
     * for the scan list and 10 s for the set request.
     */
    private static final int MSG_TIMEOUT_GET_WIFI = 1;
    private static final int MSG_TIMEOUT_SET_WIFI = 2;

    private static final int TIMEOUT_GET_WIFI = 15000;
    private static final int TIMEOUT_SET_WIFI = 10000;

    @ViewById
    SmRecyclerView rvList;
    @ViewById
    View vMain, vEmpty;
    @Extra
    ShopItem shop;
    @Extra
    int ipcType; // 要绑定的IPC设备类型
    @Extra
    int source; // 入口来源
    @Extra
    SunmiDevice device;

    private InputDialog inputDialog;
    private String pendingSsid, pendingSecurity;
    /**
     * Holds the last non-empty scan list; the get-wifi timeout checks it to decide whether to show
     * the empty view, so it starts as an empty list rather than null.
     */
    private List<WifiListResp.ScanResultsBean> wifiList = new ArrayList<>();

    @AfterViews
    void init() {
        // The divider resource is applied before the first request so the list is ready when
        // results arrive.
        rvList.init(R.drawable.shap_line_divider);
        getWifiList();
    }

    @UiThread
    void initApList(List<WifiListResp.ScanResultsBean> wifiList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        WifiListAdapter adapter = new WifiListAdapter(context, wifiList);
        adapter.setOnItemClickListener(
                (SSID, Security) -> configWifi(SSID, Security)
        );
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);
    }

    /**
     * 扫描IPC当前连接的wifi SSID列表
     */
    private void getWifiList() {
        showLoadingDialog(getString(R.string.loading_search_wifi));
        // Needs the device extra; the request goes to that device's IP, and the reply is delivered
        // later as notification 12568.
        IPCCall.getInstance().getWifiList(context, device.getIp());
        // 启动超时检测
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT_GET_WIFI, TIMEOUT_GET_WIFI);
    }

    /**
     * 获取wifi列表成功回调
     */
    @UiThread
    void getWifiListSuccess(ResponseBean responseBean) {
        // The pending timeout is dropped before anything else so it cannot fire once a reply has
        // been handled.
        handler.removeMessages(MSG_TIMEOUT_GET_WIFI);
        hideLoadingDialog();
        // 990: 请求超时
        if (responseBean == null || 990 == responseBean.getErrCode()) {
            showEmpty();
            return;
        }

        try {
            // The result is turned into a string and parsed again with Gson into WifiListResp; a
            // parse failure is caught below and only logged, and by then the loading dialog is
            // already hidden.
            WifiListResp resp = new GsonBuilder().create().fromJson(responseBean.getResult().toString(), WifiListResp.class);
            // A null response, a missing list and a list with zero entries all end in the empty
            // view.
            if (resp == null || resp.getScan_results() == null || resp.getScan_results().size() == 0) {
                showEmpty();
                return;
            }
            // 存在可用wifi，展示wifi列表
            if (resp.getScan_results() != null) {
                this.wifiList = resp.getScan_results();
                initApList(resp.getScan_results());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置IPC连接的WIFI
     */
    private void configWifi(String SSID, String security) {
        // Only the exact strings "NONE" and "WPA-PSK" are handled; any other security value makes
        // the tap do nothing.
        if (TextUtils.equals(security, "NONE")) {
            // Open networks are sent with an empty password.
            setWifi(SSID, security, "");
        } else if (TextUtils.equals(security, "WPA-PSK")) {
            showInputDialog(SSID, security);
        }
    }

    private void setWifi(String SSID, String security, String password) {
        showLoadingDialog();
        // Sends SSID, security and password to the device's IP; the reply arrives as notification
        // 12566.
        IPCCall.getInstance().setIPCWifi(context, SSID, security, password, device.getIp());
        // 启动超时检测
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT_SET_WIFI, TIMEOUT_SET_WIFI);
    }

    /**
     * wifi配置成功，跳转到绑定界面
     */
    @UiThread
    void configWifiSuccess() {
        // Reached from notification 12566 or from the set timeout, so the flow moves on even when
        // no reply came; only ipcType 5 goes on to binding.
        handler.removeMessages(MSG_TIMEOUT_SET_WIFI);
        if (ipcType == 5) {
            gotoBind();
        }
    }

    @Click(resName = "btn_retry")
    void refreshClick() {
        // Brings the main view back before searching again, so a retry starts from the list layout
        // under the loading dialog.
        showContent();
        getWifiList();
    }

    private void showContent() {
        hideLoadingDialog();
        vMain.setVisibility(View.VISIBLE);
        vEmpty.setVisibility(View.INVISIBLE);
    }

    private void showEmpty() {
        hideLoadingDialog();
        vMain.setVisibility(View.INVISIBLE);
        vEmpty.setVisibility(View.VISIBLE);
    }

    private void showInputDialog(String SSID, String security) {
        // Built once and reused on later taps; the tapped network is kept in fields for the listener.
        pendingSsid = SSID;
        pendingSecurity = security;
        if (inputDialog == null) {
            inputDialog = new InputDialog.Builder(context)
                    .setTitle(R.string.hint_input_password)
                    .setHint(R.string.str_tip_password_8_64)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.str_save, (dialog, text) -> {
                        // An empty entry keeps the dialog open and shows a tip.
                        if (TextUtils.isEmpty(text)) {
                            shortTip(R.string.str_text_password_no_null);
                            return;
                        }
                        // The bounds are inclusive: 8 and 64 characters are accepted, while 7 or
                        // 65 show a tip and keep the dialog open.
                        if (text.length() >= 8 && text.length() <= 64) {
                            dialog.dismiss();
                            // Reads the fields, not the parameters, because this lambda was
                            // captured when the dialog was first built; the parameters would
                            // always hold that first tapped network.
                            setWifi(pendingSsid, pendingSecurity, text);
                        } else {
                            shortTip(R.string.tip_wifi_psw_length_inconformity);
                        }
                    })
                    .create();
        }
        inputDialog.show();
    }

    private void gotoBind() {
        // The bind screen takes a list, so the single device is wrapped in one; network is passed
        // as the literal 2.
        ArrayList<SunmiDevice> devices = new ArrayList<>();
        devices.add(device);
        hideLoadingDialog();
        Fm030ConfigBindActivity_.intent(context)
                .ipcType(ipcType)
                .network(2)
                .source(source)
                .shop(shop)
                .devices(devices)
                .start();
        // Finishing removes this screen from the back stack once the bind screen starts.
        finish();
    }

    /************************************ Handler ***********************************/
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // When the get-wifi timeout fires it shows the empty view only if no list has arrived;
            // the set-wifi timeout is handled exactly like a success.
            switch (msg.what) {
                case MSG_TIMEOUT_GET_WIFI:
                    if (wifiList.isEmpty()) {
                        showEmpty();
                    }
                    break;
                case MSG_TIMEOUT_SET_WIFI:
                    configWifiSuccess();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears both pending timeouts so neither one runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /************************************ stick notification ***********************************/
    @Override
    public int[] getStickNotificationId() {
        // Notification ids this screen listens for; didReceivedNotification routes each one to its
        // handler.
        return new int[]{
                12568,
                12566
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Null args are ignored; otherwise args[0] is cast to ResponseBean, although only the
        // scan-list path uses it.
        if (args == null) {
            return;
        }
        ResponseBean responseBean = (ResponseBean) args[0];
        if (id == 12568) {
            getWifiListSuccess(responseBean);
        } else if (id == 12566) {
            configWifiSuccess();
        }
    }
}
