/*
 * Manages BLE GATT links keyed by MAC address, with one Connection object for each device held in
 * a map. connect creates that Connection, which connects and discovers services with timeouts and
 * retries, and only then reports success. notify, unnotify and write become operations in the
 * Connection's queue; they start one at a time, and each is finished by the matching descriptor or
 * characteristic write callback. GATT callbacks arrive on a system thread and are posted to the
 * main looper, where the timeouts also run, so connection state is changed there. A drop after
 * success ends the Connection for good and tells the status listeners.
 */
package sunmi.common.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import sunmi.common.bluetooth.connect.listener.BleConnectStatusListener;
import sunmi.common.bluetooth.connect.options.BleConnectOptions;
import sunmi.common.bluetooth.connect.response.BleConnectResponse;
import sunmi.common.bluetooth.connect.response.BleNotifyResponse;
import sunmi.common.bluetooth.connect.response.BleUnnotifyResponse;
import sunmi.common.bluetooth.connect.response.BleWriteResponse;
import sunmi.common.utils.log.LogCat;

/**
 * BLE 客户端（Android GATT）: 按 MAC 地址连接设备, 订阅/取消订阅特征通知, 写特征。
 * 同一设备的 GATT 操作排队依次执行（系统同一时刻只允许一个）, 所有结果回调在主线程。
 * 结果码 0 为成功, -1 为失败。
 */
@SuppressLint("MissingPermission")
public class BluetoothClient {

    private static final String TAG = "BluetoothClient";
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAIL = -1;
    /**
     * Status values passed to connect status listeners.
     */
    private static final int STATUS_DISCONNECTED = 0;
    private static final int STATUS_CONNECTED = 1;
    /**
     * 客户端特征配置描述符（开关通知）
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Main-looper handler that runs the timeouts, the posted GATT callbacks and the early failure
     * responses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one Connection per address. A Connection removes itself when it fails or
     * drops, but only while it is still the one stored for that address.
     */
    private final Map<String, Connection> connections = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the system has no Bluetooth service; every connect then fails.
        adapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * 连接设备并发现服务, 失败时按 options 重试
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        // The failure is posted rather than called directly, so the response arrives later on the
        // main looper, never inside this call.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            handler.post(() -> response.onResponse(CODE_FAIL, null));
            return;
        }
        Connection connection = connections.get(mac);
        // A new connect replaces any existing link to the same address: its queued operations
        // fail, and its own connect response is dropped without a call.
        if (connection != null) {
            connection.close();
        }
        connection = new Connection(mac, options, response);
        connections.put(mac, connection);
        connection.connect();
    }

    public void disconnect(String mac) {
        // Removed from the map first, so later notify or write calls for this address fail at once
        // instead of queuing.
        Connection connection = connections.remove(mac);
        if (connection != null) {
            connection.close();
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        // Adding the same listener twice has no effect, so it is called once for each change.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Connection connection = connections.get(mac);
        if (connection == null) {
            handler.post(() -> response.onResponse(CODE_FAIL));
            return;
        }
        // The operation is queued even before the link is ready. It starts after service discovery
        // succeeds, or fails if the connection closes first.
        connection.enqueue(new NotifyOp(service, character, true, response::onResponse) {
            @Override
            void onEnabled() {
                // The response is recorded once the descriptor write has started, not when it
                // completes, so notifications that arrive in between already reach it.
                connection.notifyResponses.put(key(service, character), response);
            }
        });
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        Connection connection = connections.get(mac);
        if (connection == null) {
            handler.post(() -> response.onResponse(CODE_FAIL));
            return;
        }
        // Notifications stop being delivered as soon as this is called, before the descriptor
        // write that disables them has run.
        connection.notifyResponses.remove(key(service, character));
        connection.enqueue(new NotifyOp(service, character, false, response::onResponse));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Connection connection = connections.get(mac);
        if (connection == null) {
            handler.post(() -> response.onResponse(CODE_FAIL));
            return;
        }
        connection.enqueue(new Op(response::onResponse) {
            @Override
            boolean start(BluetoothGatt gatt) {
                BluetoothGattCharacteristic c = findCharacteristic(gatt, service, character);
                if (c == null) {
                    return false;
                }
                // WRITE_TYPE_DEFAULT requests a write with response, so onCharacteristicWrite
                // finishes this operation.
                c.setValue(value);
                c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                return gatt.writeCharacteristic(c);
            }
        });
    }

    private static String key(UUID service, UUID character) {
        // Key into notifyResponses: one entry for each service and characteristic pair.
        return service + "/" + character;
    }

    /**
     * Returns null when either the service or the characteristic is missing, which makes the
     * operation fail.
     */
    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID service, UUID character) {
        android.bluetooth.BluetoothGattService s = gatt.getService(service);
        return s == null ? null : s.getCharacteristic(character);
    }

    private void dispatchStatus(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            return;
        }
        // Iterates over a copy; each listener is called later on the main looper with the address
        // and STATUS_CONNECTED or STATUS_DISCONNECTED.
        for (BleConnectStatusListener l : new ArrayList<>(list)) {
            handler.post(() -> l.onConnectStatusChanged(mac, status));
        }
    }

    private interface Result {
        void onResponse(int code);
    }

    /**
     * 一次 GATT 操作: start 发起, 系统回调后 finish
     */
    private abstract static class Op {
        final Result result;

        Op(Result result) {
            this.result = result;
        }

        /**
         * @return 是否已发起, false 时立即按失败结束
         */
        abstract boolean start(BluetoothGatt gatt);
    }

    private static class NotifyOp extends Op {
        final UUID service;
        final UUID character;
        /**
         * true subscribes and false unsubscribes.
         */
        final boolean enable;

        NotifyOp(UUID service, UUID character, boolean enable, Result result) {
            super(result);
            this.service = service;
            this.character = character;
            this.enable = enable;
        }

        /**
         * Hook run only when enabling, right after the descriptor write has started.
         */
        void onEnabled() {
        }

        @Override
        boolean start(BluetoothGatt gatt) {
            BluetoothGattCharacteristic c = findCharacteristic(gatt, service, character);
            // setCharacteristicNotification only switches local delivery; the remote device also
            // needs the client configuration descriptor written below.
            if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
                return false;
            }
            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
            if (d == null) {
                if (enable) {
                    // Turns local delivery back off, so a failed enable does not leave it half on.
                    gatt.setCharacteristicNotification(c, false);
                }
                return false;
            }
            d.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            if (!gatt.writeDescriptor(d)) {
                if (enable) {
                    gatt.setCharacteristicNotification(c, false);
                }
                return false;
            }
            if (enable) {
                onEnabled();
            }
            // Returning true makes this the current operation until onDescriptorWrite reports its
            // status.
            return true;
        }
    }

    private class Connection extends BluetoothGattCallback {
        final String mac;
        final BleConnectOptions options;
        /**
         * Cleared after the first result, so the connect response is called at most once.
         */
        BleConnectResponse connectResponse;
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
        final ArrayDeque<Op> queue = new ArrayDeque<>();
        /**
         * The operation whose GATT callback is awaited; it is null while idle, and no other
         * operation starts until it finishes.
         */
        Op current;
        BluetoothGatt gatt;
        /**
         * Set only after service discovery succeeds; queued operations wait until then.
         */
        boolean ready;
        /**
         * Once true, the Connection is never reused: stale callbacks and timeouts are ignored, and
         * new operations fail at once.
         */
        boolean closed;
        /**
         * Attempts made so far, counted at the start of each try and compared with the retry
         * counts in options.
         */
        int connectTries;
        int discoverTries;
        /**
         * Kept as fields so that the same instances can later be removed from the handler.
         */
        final Runnable connectTimeout = this::onConnectFailed;
        final Runnable discoverTimeout = this::onDiscoverFailed;

        Connection(String mac, BleConnectOptions options, BleConnectResponse response) {
            this.mac = mac;
            this.options = options;
            this.connectResponse = response;
        }

        void connect() {
            connectTries++;
            try {
                BluetoothDevice device = adapter.getRemoteDevice(mac);
                // autoConnect false requests a direct connection attempt. Each attempt replaces
                // gatt, which is how callbacks from earlier attempts are recognised and ignored.
                gatt = device.connectGatt(context, false, this);
            } catch (SecurityException | IllegalArgumentException e) {
                LogCat.e(TAG, "connect error", e);
                gatt = null;
            }
            if (gatt == null) {
                // A failed start takes the same retry path as a timeout, but posted, so it never
                // runs inside connect.
                handler.post(this::onConnectFailed);
            } else {
                // If no connected state arrives within the timeout, onConnectFailed closes this
                // attempt and may retry.
                handler.postDelayed(connectTimeout, options.getConnectTimeout());
            }
        }

        void onConnectFailed() {
            // Ignored once the Connection is closed or ready, such as a failure that was posted
            // just before close ran.
            if (closed || ready) {
                return;
            }
            handler.removeCallbacks(connectTimeout);
            closeGatt();
            // connectTries counts the attempts already made, so a retry count of 2 allows 3
            // attempts: tries 1 and 2 pass this check and retry, and try 3 gives up.
            if (connectTries <= options.getConnectRetry()) {
                connect();
            } else {
                closed = true;
                failPending();
                // Removes only this object, never a newer Connection already stored for the same
                // address.
                if (connections.get(mac) == this) {
                    connections.remove(mac);
                }
                finishConnect(CODE_FAIL);
            }
        }

        void discover() {
            discoverTries++;
            // A refused start is handled like a timeout, through onDiscoverFailed.
            if (gatt.discoverServices()) {
                handler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
            } else {
                handler.post(this::onDiscoverFailed);
            }
        }

        void onDiscoverFailed() {
            if (closed || ready) {
                return;
            }
            handler.removeCallbacks(discoverTimeout);
            // Discovery is retried on the same link; only the final failure closes the GATT.
            if (discoverTries <= options.getServiceDiscoverRetry()) {
                discover();
            } else {
                closeGatt();
                closed = true;
                failPending();
                if (connections.get(mac) == this) {
                    connections.remove(mac);
                }
                finishConnect(CODE_FAIL);
            }
        }

        void finishConnect(int code) {
            BleConnectResponse response = connectResponse;
            connectResponse = null;
            if (response != null) {
                // On success the caller gets the discovered services; on failure it gets null.
                response.onResponse(code, code == CODE_SUCCESS ? gatt.getServices() : null);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Handled on the main looper. The check drops all events after close, and events from
            // a GATT of an earlier attempt, since each connect replaces gatt.
            handler.post(() -> {
                if (closed || g != gatt) {
                    return;
                }
                // A connected state with a non-success status matches neither branch and is
                // ignored.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    handler.removeCallbacks(connectTimeout);
                    discover();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A drop after the link was ready ends this Connection for good and notifies
                    // the status listeners; a drop while connecting counts as a failed attempt and
                    // may retry.
                    if (ready) {
                        ready = false;
                        failPending();
                        closeGatt();
                        closed = true;
                        if (connections.get(mac) == this) {
                            connections.remove(mac);
                        }
                        dispatchStatus(mac, STATUS_DISCONNECTED);
                    } else {
                        onConnectFailed();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                // Checking ready here ignores any second discovery result after success.
                if (closed || g != gatt || ready) {
                    return;
                }
                handler.removeCallbacks(discoverTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // ready is set first so that next can start operations, and the connect
                    // response is called before next starts the queued operations.
                    ready = true;
                    finishConnect(CODE_SUCCESS);
                    dispatchStatus(mac, STATUS_CONNECTED);
                    next();
                } else {
                    onDiscoverFailed();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Both write callbacks finish the current operation with their status, because only
            // one operation is in flight at a time.
            handler.post(() -> finishOp(status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            handler.post(() -> finishOp(status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Read on the callback thread before posting, so the task keeps this notification's
            // bytes even if the characteristic object is updated again before it runs.
            byte[] value = c.getValue();
            UUID service = c.getService().getUuid();
            UUID character = c.getUuid();
            handler.post(() -> {
                // Notifications for a pair with no registered response are dropped.
                BleNotifyResponse response = notifyResponses.get(key(service, character));
                if (response != null) {
                    response.onNotify(service, character, value);
                }
            });
        }

        void enqueue(Op op) {
            // A closed Connection fails new operations asynchronously instead of queuing them.
            if (closed) {
                handler.post(() -> op.result.onResponse(CODE_FAIL));
                return;
            }
            queue.add(op);
            next();
        }

        void next() {
            // Starts queued operations until one is in flight; each one that cannot start fails at
            // once, and the next is tried. Nothing starts before ready.
            while (current == null && ready && !queue.isEmpty()) {
                Op op = queue.poll();
                boolean started;
                try {
                    // A SecurityException from a missing Bluetooth permission is treated as a
                    // failed start.
                    started = op.start(gatt);
                } catch (SecurityException e) {
                    LogCat.e(TAG, "operation error", e);
                    started = false;
                }
                if (started) {
                    current = op;
                } else {
                    op.result.onResponse(CODE_FAIL);
                }
            }
        }

        void finishOp(int status) {
            Op op = current;
            current = null;
            if (op != null) {
                // GATT_SUCCESS maps to CODE_SUCCESS; any other status maps to CODE_FAIL.
                op.result.onResponse(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAIL);
            }
            // Then starts the next queued operation, so the queue keeps moving.
            next();
        }

        void failPending() {
            // The in-flight operation fails first, then the queued ones in order, each with
            // CODE_FAIL.
            List<Op> pending = new ArrayList<>(queue);
            queue.clear();
            if (current != null) {
                pending.add(0, current);
                current = null;
            }
            for (Op op : pending) {
                op.result.onResponse(CODE_FAIL);
            }
        }

        void closeGatt() {
            if (gatt != null) {
                try {
                    // disconnect and then close release the system GATT client. Nulling gatt makes
                    // any later callback from it fail the g != gatt check.
                    gatt.disconnect();
                    gatt.close();
                } catch (SecurityException e) {
                    LogCat.e(TAG, "close error", e);
                }
                gatt = null;
            }
        }

        /**
         * Shuts the Connection down without reporting it: pending operations fail, but the connect
         * response is dropped and status listeners are not told.
         */
        void close() {
            closed = true;
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            ready = false;
            failPending();
            closeGatt();
            connectResponse = null;
            notifyResponses.clear();
        }
    }
}
