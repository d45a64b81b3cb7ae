/*
 * Gson response model for a device's bind information: serial, category, model, image url and two
 * int status codes for discovery and binding. It has getters only, so instances are filled by
 * deserialization, and codes missing from the JSON read as 0.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;

public class PosBindInfoResp {
    @SerializedName("sn")
    private String sn;
    @SerializedName("device_category")
    private String deviceCategory;
    @SerializedName("model")
    private String model;
    @SerializedName("discover_status")
    private int discoverStatus;
    @SerializedName("bind_status")
    private int bindStatus;
    @SerializedName("img_url")
    private String imgUrl;

    public String getSn() {
        return sn;
    }

    public String getModel() {
        return model;
    }

    public int getDiscoverStatus() {
        return discoverStatus;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }
}
