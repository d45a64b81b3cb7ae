/*
 * Read-only result extra with two device counts and a list of type strings, all fixed at
 * construction. The local device query fills it as DeviceExtra(0, device count, empty list).
 */
package sunmi.common.data.model;

import java.util.List;

public class DeviceExtra {
    private int onlineCount;
    private int offlineCount;
    private List<String> failedType;

    public DeviceExtra(int onlineCount, int offlineCount, List<String> failedType) {
        this.onlineCount = onlineCount;
        this.offlineCount = offlineCount;
        this.failedType = failedType;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public List<String> getFailedType() {
        return failedType;
    }
}
