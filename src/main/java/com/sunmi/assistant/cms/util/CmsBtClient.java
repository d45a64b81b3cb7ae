/*
 * Drives the Bluetooth LE side of setting up a CMS device's Wi-Fi. It scans for an advertiser with
 * a matching name, connects to it, and subscribes to one characteristic. It then writes a framed
 * Wi-Fi command in pieces of at most 20 bytes and reassembles framed replies from notifications.
 * Calls are expected in the order startScan, a device reported through onLeScan, connect, and
 * sendWifiConfig once onConnectSuccess arrives. The frame state (model and buffer) and retryCount
 * are shared by the BLE callbacks. Every ICmsClient result is posted to the main looper, so
 * listeners run on the UI thread.
 */
package com.sunmi.assistant.cms.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sunmi.assistant.cms.Constants;
import com.sunmi.assistant.cms.model.CmsBtDevice;
import com.sunmi.assistant.cms.model.CmsBtModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;

import sunmi.common.bluetooth.BluetoothClient;
import sunmi.common.bluetooth.connect.listener.BleConnectStatusListener;
import sunmi.common.bluetooth.connect.options.BleConnectOptions;
import sunmi.common.bluetooth.connect.response.BleNotifyResponse;
import sunmi.common.bluetooth.connect.response.BleWriteResponse;
import sunmi.common.utils.ByteUtils;
import sunmi.common.utils.log.LogCat;

/**
 * One instance is both the scan callback given to startLeScan/stopLeScan and the connect status
 * listener registered once notifications work, and it tracks a single device field.
 */
public class CmsBtClient extends BleConnectStatusListener
        implements BluetoothAdapter.LeScanCallback {

    static final String TAG = "CmsBtClient";

    BluetoothClient btClient;
    private BluetoothAdapter btAdapter;
    private Context context;

    /**
     * Receiver of every result; each call to it goes through handler.
     */
    ICmsClient cmsClient;

    /**
     * Exact advertised name to accept; when null or empty, isTargetDevice accepts any name with
     * the fixed prefix instead.
     */
    private String target;
    /**
     * Payload bytes of the frame being reassembled; reset at each new frame header and after each
     * finished frame.
     */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Header of the frame in progress; null means the next notification must begin a new frame.
     */
    CmsBtModel model;

    /**
     * Device passed to connect; disconnect sets it back to null, after which notify responses and
     * status changes no longer act.
     */
    CmsBtDevice device;

    Handler handler = new Handler(Looper.getMainLooper());

    public CmsBtClient(Context context, ICmsClient cmsClient) {
        this.context = context;
        this.cmsClient = cmsClient;

        btClient = new BluetoothClient(context);
        btAdapter = ((BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE)
        ).getAdapter();
    }

    /**
     * Call before startScan so onLeScan filters by this name.
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Acts only when the state is exactly STATE_OFF, so an adapter that is turning on or off is
     * left alone.
     */
    public void enableBluetooth() {
        if (btAdapter != null
                && btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            btAdapter.enable();
        }
    }

    public void startScan() {
        if (btAdapter != null) {
            LogCat.i(TAG, "BLE Start scan.");
            btAdapter.startLeScan(this);
        }
    }

    public void stopScan() {
        if (btAdapter != null) {
            LogCat.i(TAG, "BLE Stop scan.");
            btAdapter.stopLeScan(this);
        }
    }

    /**
     * Scanning stops first so no more devices are reported during the link. Setting model to null
     * keeps a half-received frame from being merged with new data.
     */
    public void connect(CmsBtDevice target) {
        stopScan();
        this.device = target;
        model = null;
        connectBle(target.getMac());
    }

    public void disconnect() {
        this.stopScan();
        if (device != null) {
            // Unregistering before disconnecting, together with clearing device, keeps
            // onConnectStatusChanged from reconnecting after this requested disconnect.
            btClient.unregisterConnectStatusListener(this.device.getMac(), this);
            btClient.disconnect(this.device.getMac());
            device = null;
            model = null;

            try {
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The payload is ssid and password joined by a colon in UTF-8 under code 0x01; e.g. "shop" and
     * "12345678" give the 13-byte text "shop:12345678". The reply is handled in onDataReceived.
     */
    public void sendWifiConfig(CmsBtDevice cms, String ssid, String password) {
        String content = ssid + ":" + password;
        send(cms, new CmsBtModel((byte) 0x01, content.getBytes(StandardCharsets.UTF_8)));
    }

    private void send(CmsBtDevice cms, CmsBtModel model) {
        sendData(this.btClient, cms.getMac(), model);
    }


    /**
     * Counts notification-registration retries; it is reset on success, on final failure, or when
     * device is gone.
     */
    int retryCount;
    private void connectBle(String mac) {
        if (btClient == null) {
            return;
        }
        // The library itself retries the connect and the service discovery up to 3 times each,
        // with a 15000 ms timeout per attempt.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(15000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(15000)
                .build();
        // Code 0 means linked. onConnectSuccess is not sent here; it waits until the notify
        // subscription also succeeds.
        btClient.connect(mac, options, (code, data) -> {
            if (code == 0) {
                LogCat.i(TAG, "BLE Connect success.");
                initNotify(this.btClient, mac);
            } else {
                LogCat.e(TAG, "BLE Connect fail.");
                handler.post(() -> cmsClient.onConnectFail());
            }
        });
    }

    final void initNotify(BluetoothClient btClient, String mac) {
        if (btClient == null) {
            return;
        }
        // Drops any earlier subscription on the same characteristic, as on a retry or reconnect. A
        // failure here is only logged and does not stop the new subscription.
        try {
            btClient.unnotify(mac, Constants.UUID_SERVICE, Constants.UUID_CHARACTERISTIC,
                    code -> {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        btClient.notify(mac, Constants.UUID_SERVICE, Constants.UUID_CHARACTERISTIC,
                new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        LogCat.i(TAG, "BLE Receive data from device. data="
                                + CmsBtUtils.bytes2Hex(value));
                        // A null model means this chunk must start a frame. parse checks the two
                        // marker bytes and reads the code and a 16-bit little-endian length from
                        // bytes 2 to 4; chunks that fail the check are dropped.
                        if (model == null) {
                            model = CmsBtUtils.parse(value);
                            if (model == null) {
                                return;
                            }
                            buffer.reset();
                            // parse has ensured at least 5 header bytes, so the rest of this chunk
                            // is the start of the payload.
                            buffer.write(value, 5, value.length - 5);
                            LogCat.d(TAG, "BLE Receive create new model=" + model);
                        } else if (buffer.size() < model.getLength()) {
                            buffer.write(value, 0, value.length);
                        }

                        // Example with length 30: a 20-byte first chunk leaves 15 payload bytes,
                        // and the next 20-byte chunk brings 35 >= 30, so the frame ends with all
                        // 35 bytes as data. If the first chunk already holds length bytes, the
                        // frame ends at once.
                        if (buffer.size() >= model.getLength()) {
                            model.setData(buffer.toByteArray());
                            buffer.reset();
                            // A new model built from this one is handed on and model is cleared,
                            // so the next notification starts a new frame.
                            CmsBtModel dataObj = new CmsBtModel(model);
                            model = null;
                            LogCat.d(TAG, "BLE Receive final data=" + dataObj);
                            onDataReceived(dataObj, mac);
                        }
                    }

                    @Override
                    public void onResponse(int code) {
                        // device is null when disconnect ran while the subscription was pending,
                        // so the result is ignored.
                        if (device == null) {
                            retryCount = 0;
                            return;
                        }
                        if (code == 0) {
                            LogCat.i(TAG, "BLE Register notify success.");
                            retryCount = 0;
                            if (cmsClient != null) {
                                handler.post(() -> cmsClient.onConnectSuccess());
                            }
                            // The status listener is added only after a working subscription, so
                            // onConnectStatusChanged applies only to links that are fully set up.
                            CmsBtClient.this.btClient.registerConnectStatusListener(mac, CmsBtClient.this);
                        } else {
                            LogCat.d(TAG, "BLE Register notify fail, code=" + code
                                    + "; retry=" + retryCount);
                            // Each failure waits 3000 ms and retries with retryCount one higher.
                            // Failures at counts 0 to 3 retry, and a failure at 4 reports
                            // onConnectFail, so there are five attempts in all.
                            if (retryCount > 3) {
                                retryCount = 0;
                                if (cmsClient != null) {
                                    handler.post(() -> cmsClient.onConnectFail());
                                }
                            } else {
                                handler.postDelayed(() -> {
                                    retryCount++;
                                    initNotify(btClient, mac);
                                }, 3000);
                            }
                        }
                    }
                });
    }

    /**
     * Splits the encoded command into writes of at most 20 bytes, and all the writes share one
     * response object.
     */
    private void sendData(BluetoothClient btClient, String mac, CmsBtModel cmd) {
        if (btClient == null) {
            return;
        }
        LogCat.d(TAG, "BLE Send data: " + cmd);
        BleWriteResponse bleWriteResponse = new BleWriteResponse() {
            // Ensures a multi-part send reports onDataSentFail at most once, even if several parts
            // fail.
            private boolean isFail = false;
            @Override
            public void onResponse(int code) {
                LogCat.d(TAG, "BLE Send data: code=" + code);
                if (code != 0 && cmsClient != null && !isFail) {
                    isFail = true;
                    handler.post(() -> cmsClient.onDataSentFail());
                }
            }
        };

        byte[] data = cmd.toBytes();
        int total = data.length;

        if (total > 20) {
            int left = total;
            int i = 0;
            byte[] temp;
            // Example: 45 bytes go out as parts at offsets 0, 20 and 40 with sizes 20, 20 and 5,
            // while left runs 45, 25, 5, -15.
            while (left > 0) {
                temp = ByteUtils.subBytes(data, total - left, Math.min(left, 20));
                LogCat.d(TAG, "Send data. part" + i + "=" + CmsBtUtils.bytes2Hex(temp));
                writeData(btClient, mac, temp, bleWriteResponse);
                left = left - 20;
                ++i;
            }
        } else {
            LogCat.d(TAG, "Send data. data=" + CmsBtUtils.bytes2Hex(data));
            writeData(btClient, mac, data, bleWriteResponse);
        }
    }

    private void writeData(BluetoothClient btClient, String mac, byte[] data, BleWriteResponse res) {
        btClient.write(mac, Constants.UUID_SERVICE, Constants.UUID_CHARACTERISTIC,
                data, res);
    }

    /**
     * Only code 0x01 is acted on. Its UTF-8 data must equal "done" exactly for success; any other
     * text, including extra bytes, reports failure. Other codes are only logged.
     */
    final void onDataReceived(CmsBtModel cmd, String mac) {
        LogCat.d(TAG, "BLE Receive data: " + cmd);
        if (cmsClient == null) {
            return;
        }
        if (cmd.getCode() == 0x01) {
            if (Objects.equals(CmsBtUtils.bytes2Text(cmd.getData()), "done")) {
                handler.post(() -> cmsClient.onWifiConfigSuccess());
            } else {
                handler.post(() -> cmsClient.onWifiConfigFail());
            }
        }
    }

    /**
     * Runs for each advertisement. On a name match it reports the device and stops scanning, and
     * on every call it turns the adapter back on if it is off.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device != null && isTargetDevice(device.getName())) {
            CmsBtDevice cms = new CmsBtDevice(device.getName(), device.getAddress());
            if (cmsClient != null) {
                handler.post(() -> cmsClient.onCmsFound(cms));
            }
            LogCat.d(TAG, "Device found: " + device.getName());

            stopScan();
        }

        if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            btAdapter.enable();
        }
    }

    @Override
    public void onConnectStatusChanged(String mac, int status) {
        // Status 0 while a device is held triggers a full reconnect through connect, which also
        // redoes the subscription and its retries.
        if (device != null && status == 0) {
            connect(device);
        }
    }

    /**
     * An empty or null advertised name never matches.
     */
    private boolean isTargetDevice(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (TextUtils.isEmpty(target)) {
            return name.startsWith("SMCMS_");
        }
        return TextUtils.equals(name, target);
    }

    /**
     * Results of scanning, connecting, sending and the Wi-Fi reply, each delivered on the main
     * thread.
     */
    public interface ICmsClient {
        void onCmsFound(CmsBtDevice cms);

        void onConnectSuccess();

        void onConnectFail();

        void onWifiConfigSuccess();

        void onWifiConfigFail();

        void onDataSentFail();
    }
}
