/*
 * Walks the user through sending Wi‑Fi credentials to a nearby device over Bluetooth, then
 * optionally binding that device to a shop through the server. On start it builds a Bluetooth
 * target name from the device serial, checks location permission and the adapter state, scans, and
 * connects to the device reported by CmsBtClient. The client callbacks and the main-thread handler
 * move the shared btStatus field through loading, connected, configuring and failure states, and
 * updateView redraws the screen from btStatus and the current SSID. Delayed handler messages put a
 * 30‑second limit on scanning and a 4‑minute limit on configuration. Configuration success or
 * failure, the timeout and the bind call all set the device's status and open the result screen;
 * an OK or retry answer from that screen closes this one too.
 */
package com.sunmi.assistant.cms.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.sunmi.assistant.cms.Constants;
import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.data.CmsApi;
import com.sunmi.assistant.cms.model.CmsBindInfo;
import com.sunmi.assistant.cms.model.CmsBtDevice;
import com.sunmi.assistant.cms.util.CmsBtClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_cms_config_bt_wifi")
public class CmsConfigBtWifiActivity extends BaseActivity implements CmsBtClient.ICmsClient {

    /**
     * Scan limit in milliseconds (30 s). startScan posts message 1 with this delay, and a connect
     * success or failure cancels it.
     */
    private static final long TIMEOUT_BT_SCAN = 30000;
    /**
     * Limit for the whole Wi‑Fi configuration step: 240000 ms is 4 minutes. clickStart posts it as
     * message STATUS_TIMEOUT, and onDataSentFail and gotoResultPage cancel it.
     */
    private static final long TIMEOUT_BT_CONFIG = 240000;


    /**
     * Screen states held in btStatus; updateView maps each one to a visible panel. STATUS_TIMEOUT
     * is never stored in btStatus and is used only as the handler message code for the
     * configuration timeout.
     */
    private static final int STATUS_LOADING = 0;
    private static final int STATUS_NO_DEVICE = 1;
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_DISCONNECTED = 3;
    private static final int STATUS_CONFIGURING = 4;
    private static final int STATUS_TIMEOUT = 5;


    /**
     * Runs on the main looper, so the timeouts can change views directly. Message 1 is the scan
     * timeout: no connect result arrived in time, so scanning stops and the no-device panel
     * appears. The STATUS_TIMEOUT message means configuration took too long, so the link is
     * dropped and the device is reported as failed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                btStatus = STATUS_NO_DEVICE;
                stopScan();
                updateView();
            } else if (msg.what == STATUS_TIMEOUT) {
                hideLoadingDialog();
                btDevice = null;
                btClient.disconnect();
                btStatus = STATUS_DISCONNECTED;
                updateView();
                // The status is set on the shared device object that is passed to the result page,
                // which reads it to choose between success and failure.
                device.setStatus(Constants.BIND_STATUS_FAIL);
                gotoResultPage();
            }
        }
    };

    @Extra
    ShopItem shop;
    @Extra
    CmsBindInfo device;

    @ViewById
    TextView tvDevice, tvSsid;
    @ViewById
    ClearableEditText etPwd;
    @ViewById
    Button btnStart;
    @ViewById
    TextView tvLoadingBluetooth;
    @ViewById
    Group groupWifi;
    @ViewById
    View vNoWifi, vNoDevice;
    @ViewById
    TextView tvNoDevice;

    private WifiManager wifiManager;
    private BluetoothAdapter btAdapter;
    private CmsBtClient btClient;
    private String ssid;
    /**
     * Device reported by the last scan. It is cleared whenever the link is dropped or a new scan
     * starts, and clickStart does nothing while it is null.
     */
    private CmsBtDevice btDevice;
    /**
     * Current screen state, one of the STATUS_ constants. updateView reads it, and the Wi‑Fi
     * callbacks use it to ignore results that arrive outside a configuration attempt.
     */
    private int btStatus;

    /**
     * Order matters: the client must exist and have its target before checkBluetooth can start a
     * scan, and the SSID must be read before updateView chooses between the Wi‑Fi panel and the
     * no-Wi‑Fi panel.
     */
    @AfterViews
    void init() {
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        btClient = new CmsBtClient(this, this);
        btClient.setTarget(getBtName());
        btStatus = STATUS_LOADING;
        initViews();
        checkBluetooth();
        checkCurrentWifi();
        updateView();
    }

    /**
     * Shows only the last four characters of the serial. For example, serial "ABC123456" becomes
     * "3456"; a serial of four or fewer characters is shown whole.
     */
    private void initViews() {
        String sn = device.getSn();
        if (sn.length() > 4) {
            sn = sn.substring(sn.length() - 4);
        }
        tvLoadingBluetooth.setText(getString(R.string.cms_config_device_searching, sn));
        tvDevice.setText(getString(R.string.cms_config_device_name, sn));
        tvNoDevice.setText(getString(R.string.cms_config_no_device_title, sn));
    }

    /**
     * Builds the Bluetooth name the client scans for: the prefix plus the last six characters of
     * the serial. For example, serial "ABC123456" gives "SMCMS_123456".
     */
    private String getBtName() {
        String sn = device.getSn();
        if (sn.length() > 6) {
            sn = sn.substring(sn.length() - 6);
        }
        return "SMCMS_" + sn;
    }

    /**
     * Without location permission nothing happens here, and onRequestPermissionsResult calls this
     * again once both results are granted. If the adapter is off, the user is asked to enable it,
     * and the scan then starts from btReceiver when the adapter reports STATE_ON.
     */
    private void checkBluetooth() {
        if (PermissionUtils.getLocationPermission(this)) {
            BluetoothManager btManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            btAdapter = btManager.getAdapter();
            if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                new CommonDialog.Builder(this)
                        .setTitle(R.string.str_prompt)
                        .setMessage(R.string.str_tip_start_blue)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.str_open, (dialog, which) -> btAdapter.enable())
                        .create().show();
            } else {
                startScan();
            }
        }
    }

    /**
     * The SSID is read only when the network is available over Wi‑Fi. The system reports it
     * wrapped in double quotes, so the quotes are stripped. An empty SSID makes updateView show
     * the no-Wi‑Fi panel.
     */
    private void checkCurrentWifi() {
        boolean netAvailable = NetworkUtils.isNetworkAvailable(this) && NetworkUtils.isWifi(this);
        if (netAvailable) {
            ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        } else {
            ssid = "";
        }
    }

    /**
     * The checks run in order of precedence. Configuring comes first, so the form stays visible
     * with the button disabled. Missing Wi‑Fi comes next, then no device or disconnected, then
     * loading. Only the connected state reaches the last branch, which shows the form with the
     * button enabled.
     */
    private void updateView() {
        boolean noWifi = TextUtils.isEmpty(ssid);
        if (!noWifi) {
            tvSsid.setText(ssid);
        }
        if (btStatus == STATUS_CONFIGURING) {
            btnStart.setEnabled(false);
            groupWifi.setVisibility(View.VISIBLE);
            tvLoadingBluetooth.setVisibility(View.GONE);
            vNoDevice.setVisibility(View.GONE);
            vNoWifi.setVisibility(View.GONE);
        } else if (noWifi) {
            groupWifi.setVisibility(View.GONE);
            tvLoadingBluetooth.setVisibility(View.GONE);
            vNoDevice.setVisibility(View.GONE);
            vNoWifi.setVisibility(View.VISIBLE);
        } else if (btStatus == STATUS_NO_DEVICE || btStatus == STATUS_DISCONNECTED) {
            groupWifi.setVisibility(View.GONE);
            tvLoadingBluetooth.setVisibility(View.GONE);
            vNoDevice.setVisibility(View.VISIBLE);
            vNoWifi.setVisibility(View.GONE);
        } else if (btStatus == STATUS_LOADING) {
            groupWifi.setVisibility(View.GONE);
            tvLoadingBluetooth.setVisibility(View.VISIBLE);
            vNoDevice.setVisibility(View.GONE);
            vNoWifi.setVisibility(View.GONE);
        } else {
            btnStart.setEnabled(true);
            groupWifi.setVisibility(View.VISIBLE);
            tvLoadingBluetooth.setVisibility(View.GONE);
            vNoDevice.setVisibility(View.GONE);
            vNoWifi.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored unless a device is connected. The SSID is taken from the label rather than read
     * again from the system. The timeout is posted after sending, so a device that never answers
     * still ends on the failure page after 4 minutes.
     */
    @Click(resName = "btnStart")
    void clickStart() {
        if (btDevice != null && btStatus == STATUS_CONNECTED) {
            String ssid = tvSsid.getText().toString();
            String pwd = etPwd.getText().toString();
            btStatus = STATUS_CONFIGURING;
            btClient.sendWifiConfig(btDevice, ssid, pwd);
            showDarkLoading(getString(R.string.cms_config_bt_connecting), false);
            handler.sendEmptyMessageDelayed(STATUS_TIMEOUT, TIMEOUT_BT_CONFIG);
        }
    }

    /**
     * Used by both the retry button and the send-failure dialog when no device is cached.
     */
    @Click(resName = "btnRetry")
    void clickRetry() {
        btStatus = STATUS_LOADING;
        updateView();
        startScan();
    }

    /**
     * Drops any previous link before scanning, so a new match starts from a disconnected client.
     * The delayed message 1 ends the scan if no connect result arrives within 30 s.
     */
    private void startScan() {
        btDevice = null;
        btClient.disconnect();
        btClient.startScan();
        handler.sendEmptyMessageDelayed(1, TIMEOUT_BT_SCAN);
    }

    private void stopScan() {
        btClient.stopScan();
        btDevice = null;
    }

    /**
     * Connects to the reported device at once; the outcome comes back through onConnectSuccess or
     * onConnectFail.
     */
    @Override
    public void onCmsFound(CmsBtDevice device) {
        btDevice = device;
        btClient.connect(device);
    }

    @Override
    public void onConnectSuccess() {
        // Cancels the pending scan timeout so it cannot overwrite the connected state.
        handler.removeMessages(1);
        btStatus = STATUS_CONNECTED;
        updateView();
    }

    @Override
    public void onConnectFail() {
        handler.removeMessages(1);
        btStatus = STATUS_DISCONNECTED;
        updateView();
    }

    /**
     * Sending the Wi‑Fi settings failed. The configuration timeout is cancelled, and the dialog
     * reconnects to the same device or rescans when none is cached.
     */
    @Override
    public void onDataSentFail() {
        hideLoadingDialog();
        handler.removeMessages(STATUS_TIMEOUT);
        new CommonDialog.Builder(context)
                .setTitle(R.string.dialog_title_warm_tip)
                .setMessage(R.string.str_device_bt_fail)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    if (btDevice != null) {
                        btStatus = STATUS_LOADING;
                        updateView();
                        btClient.disconnect();
                        btClient.connect(btDevice);
                    } else {
                        clickRetry();
                    }
                }).create().show();
    }

    /**
     * Results are dropped unless a configuration attempt is in progress, so a callback that
     * arrives after a timeout or failure does nothing. A private device, or a screen started
     * without a shop, finishes here. Other devices go on to the server bind, with the loading
     * dialog still showing.
     */
    @Override
    public void onWifiConfigSuccess() {
        if (btStatus != STATUS_CONFIGURING) {
            return;
        }
        btDevice = null;
        btClient.disconnect();
        if (device.isPrivateDevice() || shop == null) {
            hideLoadingDialog();
            device.setStatus(Constants.BIND_STATUS_SUCCESS);
            gotoResultPage();
        } else {
            bind();
        }
    }

    @Override
    public void onWifiConfigFail() {
        if (btStatus != STATUS_CONFIGURING) {
            return;
        }
        hideLoadingDialog();
        btDevice = null;
        btClient.disconnect();
        btStatus = STATUS_DISCONNECTED;
        updateView();
        device.setStatus(Constants.BIND_STATUS_FAIL);
        gotoResultPage();
    }

    /**
     * Binds the device to the shop under the saved company id. Server code 5077 counts as success,
     * 5078 sets status 1, and every other failure marks the device failed. Each branch then opens
     * the result page.
     */
    private void bind() {
        CmsApi.get().bind(SpUtils.getCompanyId(), shop.getShopId(), device, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                hideLoadingDialog();
                device.setStatus(Constants.BIND_STATUS_SUCCESS);
                gotoResultPage();
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                hideLoadingDialog();
                if (code == 5077) {
                    device.setStatus(Constants.BIND_STATUS_SUCCESS);
                } else if (code == 5078) {
                    device.setStatus(1);
                } else if (code == 5160) {
                    device.setStatus(Constants.BIND_STATUS_FAIL);
                } else {
                    device.setStatus(Constants.BIND_STATUS_FAIL);
                }
                gotoResultPage();
            }
        });
    }

    /**
     * Cancels the configuration timeout first so it cannot fire later and open a second result
     * page. Request code 1000 routes the answer to onActivityResult.
     */
    private void gotoResultPage() {
        handler.removeMessages(STATUS_TIMEOUT);
        CmsConfigResultActivity_.intent(this)
                .shop(shop)
                .device(device)
                .startForResult(1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the screen is in the foreground, so an adapter
        // switched on while the screen is paused does not start a scan.
        registerReceiver(btReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(btReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending timeouts so they cannot touch views or open the result page after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        btClient.disconnect();
    }

    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The default value is used only when the extra is absent; a scan starts only on
                // STATE_ON.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000);
                if (state == BluetoothAdapter.STATE_ON) {
                    startScan();
                }
            }
        }
    };

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                CommonNotifications.netConnected,
                CommonNotifications.netDisconnection,
        };
    }

    /**
     * The SSID check and the redraw touch views, so they are posted to the main-looper handler.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == CommonNotifications.netConnected || id == CommonNotifications.netDisconnection) {
            handler.post(() -> {
                checkCurrentWifi();
                updateView();
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on only when exactly two results come back and all of them are granted; any other
        // count, or a denial, leaves the screen waiting.
        if (grantResults.length != 2) {
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        checkBluetooth();
    }

    /**
     * RESULT_OK (-1) from the complete button and 2000 from retry both close this screen and pass
     * the code up. Any other result, such as a cancel, leaves this screen open.
     */
    @OnActivityResult(1000)
    void onActivityResult(int resultCode, Intent data) {
        if (resultCode == -1 || resultCode == 2000) {
            setResult(resultCode);
            finish();
        }
    }
}
