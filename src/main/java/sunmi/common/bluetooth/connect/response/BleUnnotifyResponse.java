package sunmi.common.bluetooth.connect.response;

/**
 * 取消订阅结果（回调在主线程）
 */
public interface BleUnnotifyResponse {

    /**
     * @param code 0 成功, 其他为失败
     */
    void onResponse(int code);
}
