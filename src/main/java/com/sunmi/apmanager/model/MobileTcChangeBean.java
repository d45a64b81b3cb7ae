/*
 * Carries a "global" settings object and a "white_list" list for Gson, the same two JSON keys
 * MobileTcListResp uses. It has no Parcelable support, and its setters store the given references
 * as they are.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MobileTcChangeBean {

    @SerializedName("global")
    private GlobalBean global;
    @SerializedName("white_list")
    private List<DeviceWhiteListBean> whiteList;

    public GlobalBean getGlobal() {
        return global;
    }

    public void setGlobal(GlobalBean global) {
        this.global = global;
    }

    public List<DeviceWhiteListBean> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<DeviceWhiteListBean> whiteList) {
        this.whiteList = whiteList;
    }
}
