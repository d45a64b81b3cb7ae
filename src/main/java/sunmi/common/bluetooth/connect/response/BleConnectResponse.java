package sunmi.common.bluetooth.connect.response;

import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * 连接结果（回调在主线程）
 */
public interface BleConnectResponse {

    /**
     * @param code     0 成功, 其他为失败
     * @param services 成功时为设备的 GATT 服务, 失败时为 null
     */
    void onResponse(int code, List<BluetoothGattService> services);
}
