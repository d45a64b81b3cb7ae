/*
 * One shop with its devices. The local device query creates it after grouping rows by shopId, and
 * Gson can also map it from JSON.
 */
package sunmi.common.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceShop {

    /**
     * Gson reads and writes these fields under the snake_case keys shop_id, shop_name and
     * device_list.
     */
    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("device_list")
    private List<SmDevice> deviceList;

    public DeviceShop(int shopId, String shopName, List<SmDevice> deviceList) {
        this.shopId = shopId;
        this.shopName = shopName;
        // The device list is kept as given, not copied.
        this.deviceList = deviceList;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public List<SmDevice> getDeviceList() {
        return deviceList;
    }
}
