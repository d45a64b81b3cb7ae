/*
 * Holds one device entry that Gson reads from JSON and that Android components pass to each other
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same field order: id,
 * name, sn, icon.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson and Parcelable model of one device inside a snapshot cron job (an element of device_list).
 */
public class SnapshotDevice implements Parcelable {
    @SerializedName("device_id")
    private int deviceId;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_sn")
    private String deviceSn;
    @SerializedName("device_icon")
    private String deviceIcon;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either one
     * without the other mixes up the fields.
     */
    protected SnapshotDevice(Parcel in) {
        deviceId = in.readInt();
        deviceName = in.readString();
        deviceSn = in.readString();
        deviceIcon = in.readString();
    }

    /**
     * The Parcelable contract requires this CREATOR to rebuild single objects and arrays from a
     * parcel.
     */
    public static final Creator<SnapshotDevice> CREATOR = new Creator<SnapshotDevice>() {
        @Override
        public SnapshotDevice createFromParcel(Parcel in) {
            return new SnapshotDevice(in);
        }

        @Override
        public SnapshotDevice[] newArray(int size) {
            return new SnapshotDevice[size];
        }
    };

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Only the name has a setter. The other fields are set only by Gson or from a parcel.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceSn);
        dest.writeString(deviceIcon);
    }
}
