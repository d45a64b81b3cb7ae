/*
 * Holds one device attached to the router as Gson reads it from JSON, and carries it between
 * Android components as a Parcelable. Ten string fields and rxBytes travel through the parcel,
 * while categoryName and isChecked are local state outside both the JSON keys and the parcel. The
 * Parcel constructor and writeToParcel must read and write in the same order, and CREATOR is the
 * entry Android uses to rebuild instances.
 */
package com.sunmi.apmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @ClassName:     AccessDevice
 * @Description:   终端
 */
public class AccessDevice implements Parcelable {

    /**
     * Each SerializedName gives the JSON key Gson maps to the field; the Java name may differ, as
     * with onTime for ontime and routerMac for routermac.
     */
    @SerializedName("mac")
    private String mac;
    @SerializedName("type")
    private String type;
    @SerializedName("ontime")
    private String onTime;
    @SerializedName("bridge")
    private String bridge;
    @SerializedName("ip")
    private String ip;
    @SerializedName("hostname")
    private String hostname;
    @SerializedName("routermac")
    private String routerMac;

    @SerializedName("model")
    private String model;
    @SerializedName("wifi_mode")
    private String wifiMode;
    @SerializedName("conn_mode")
    private String connMode;

    /**
     * Has no SerializedName and is not parceled, so it is null again on any copy rebuilt from a
     * Parcel.
     */
    private String categoryName;

    /**
     * Has no SerializedName, so Gson maps it only from a key spelled rxBytes; it is the only field
     * written to the parcel as a long.
     */
    private long rxBytes;

    /**
     * Also left out of the parcel, so a copy rebuilt from a Parcel starts unchecked.
     */
    private boolean isChecked; // 是否被选中

    /**
     * Leaves every field null, zero or false until the setters or Gson fill it.
     */
    public AccessDevice() {
    }

    /**
     * Reads the ten strings in the order writeToParcel wrote them, from mac through connMode;
     * reading one out of place would shift every later value into the wrong field.
     */
    private AccessDevice(Parcel in) {
        mac = in.readString();
        type = in.readString();
        onTime = in.readString();
        bridge = in.readString();
        ip = in.readString();
        hostname = in.readString();
        routerMac = in.readString();

        model = in.readString();
        wifiMode = in.readString();
        connMode = in.readString();
        // rxBytes is the only long and comes last, matching its position in writeToParcel.
        rxBytes = in.readLong();
    }

    /**
     * Android calls createFromParcel to rebuild one device and newArray to size the array when it
     * unparcels several devices.
     */
    public static final Creator<AccessDevice> CREATOR = new Creator<AccessDevice>() {
        @Override
        public AccessDevice createFromParcel(Parcel in) {
            return new AccessDevice(in);
        }

        @Override
        public AccessDevice[] newArray(int size) {
            return new AccessDevice[size];
        }
    };

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String ontime) {
        this.onTime = ontime;
    }

    public String getBridge() {
        return bridge;
    }

    public void setBridge(String bridge) {
        this.bridge = bridge;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getRouterMac() {
        return routerMac;
    }

    public void setRouterMac(String routerMac) {
        this.routerMac = routerMac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getWifiMode() {
        return wifiMode;
    }

    public void setWifiMode(String wifiMode) {
        this.wifiMode = wifiMode;
    }

    public String getConnMode() {
        return connMode;
    }

    public void setConnMode(String connMode) {
        this.connMode = connMode;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this in step with the Parcel constructor: ten strings, then one long. A new field goes
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(type);
        dest.writeString(onTime);
        dest.writeString(bridge);
        dest.writeString(ip);
        dest.writeString(hostname);
        dest.writeString(routerMac);
        dest.writeString(model);
        dest.writeString(wifiMode);
        dest.writeString(connMode);
        dest.writeLong(rxBytes);
    }

    /**
     * The text leaves out rxBytes, categoryName and isChecked.
     */
    @Override
    public String toString() {
        return "AccessDevice{" +
                "mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                ", onTime='" + onTime + '\'' +
                ", bridge='" + bridge + '\'' +
                ", ip='" + ip + '\'' +
                ", hostname='" + hostname + '\'' +
                ", routerMac='" + routerMac + '\'' +
                ", model='" + model + '\'' +
                ", wifiMode='" + wifiMode + '\'' +
                ", connMode='" + connMode + '\'' +
                '}';
    }
}
