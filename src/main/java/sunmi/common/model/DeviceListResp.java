/*
 * Gson-mapped response body for a device list request: overall online and offline counts, the
 * devices grouped per shop as DeviceShop entries, and the model names under failed_model_list. A
 * key missing from the JSON leaves its field at the Java default.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sunmi.common.data.model.DeviceShop;

public class DeviceListResp {
    @SerializedName("total_online_count")
    private int onlineCount;
    @SerializedName("total_offline_count")
    private int offlineCount;
    /**
     * This is null when the response omits data_list, and getShopList returns the field as it is,
     * so callers must check for null.
     */
    @SerializedName("data_list")
    private List<DeviceShop> shopList;
    @SerializedName("failed_model_list")
    private List<String> failedModelList;

    public int getOnlineCount() {
        return onlineCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public List<DeviceShop> getShopList() {
        return shopList;
    }

    public List<String> getFailedModelList() {
        return failedModelList;
    }
}
