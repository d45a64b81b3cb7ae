package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of apDevList: the clients connected to the router ("data").
 */
public class AccessDeviceResp {

    @SerializedName("data")
    private List<AccessDevice> data;

    public List<AccessDevice> getData() {
        return data;
    }
}
