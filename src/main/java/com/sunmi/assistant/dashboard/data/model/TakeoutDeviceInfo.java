/*
 * Gson-mapped description of a takeout device, binding snake_case JSON keys to read-only fields; a
 * field whose key is absent keeps its Java default of 0 or null.
 */
package com.sunmi.assistant.dashboard.data.model;

import com.google.gson.annotations.SerializedName;

public class TakeoutDeviceInfo {

    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("sn")
    private String sn;
    @SerializedName("model")
    private String model;
    @SerializedName("hardware_model")
    private String hardwareModel;
    @SerializedName("firmware_version")
    private String firmwareVersion;

    public int getShopId() {
        return shopId;
    }

    public String getSn() {
        return sn;
    }

    public String getModel() {
        return model;
    }

    public String getHardwareModel() {
        return hardwareModel;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
