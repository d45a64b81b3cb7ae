/*
 * A Gson model for a group of snapshots tied to one device and one date_time value, with the
 * snapshots themselves in snapshot_list. It has getters only, and if the list key is missing from
 * the JSON, getSnapshotList returns null.
 */
package com.sunmi.storepatrol.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SnapshotGroup {
    @SerializedName("date_time") private long dateTime;
    @SerializedName("device_id") private int deviceId;
    @SerializedName("device_name") private String deviceName;
    @SerializedName("snapshot_list") private List<SnapshotMedia> snapshotList;

    public long getDateTime() {
        return dateTime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<SnapshotMedia> getSnapshotList() {
        return snapshotList;
    }
}
