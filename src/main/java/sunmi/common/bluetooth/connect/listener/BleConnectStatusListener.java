package sunmi.common.bluetooth.connect.listener;

/**
 * 已连接设备的连接状态变化（回调在主线程）
 */
public abstract class BleConnectStatusListener {

    /**
     * @param mac    设备地址
     * @param status 0 已断开, 1 已连接
     */
    public abstract void onConnectStatusChanged(String mac, int status);
}
