package sunmi.common.bluetooth.connect.response;

/**
 * 写特征结果（回调在主线程）
 */
public interface BleWriteResponse {

    /**
     * @param code 0 成功, 其他为失败
     */
    void onResponse(int code);
}
