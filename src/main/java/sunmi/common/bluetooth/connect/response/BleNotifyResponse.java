package sunmi.common.bluetooth.connect.response;

import java.util.UUID;

/**
 * 订阅特征通知: onResponse 为订阅结果, onNotify 为之后收到的每个数据包（回调在主线程）
 */
public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    /**
     * @param code 0 成功, 其他为失败
     */
    void onResponse(int code);
}
