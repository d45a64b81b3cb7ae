/*
 * Holds the parsed device-list response. It has two device counts and the device list, each
 * exposed through a getter. If the JSON lacks device_list, Gson leaves the list null, so callers
 * need to handle null.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;

import java.util.List;

public class PatrolDeviceListResp {

    @SerializedName("total_device_count")
    private int totalDeviceCount;
    @SerializedName("patrol_device_count")
    private int patrolDeviceCount;
    @SerializedName("device_list")
    private List<LivePatrolDevice> list;

    public List<LivePatrolDevice> getList() {
        return list;
    }

    public int getPatrolDeviceCount() {
        return patrolDeviceCount;
    }

    public int getTotalDeviceCount() {
        return totalDeviceCount;
    }
}
