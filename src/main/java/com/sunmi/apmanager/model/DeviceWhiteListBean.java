package com.sunmi.apmanager.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One device of the 4G traffic-control whitelist ("white_list" of mobileTcListGet, and the items
 * sent by mobileTcAdd/mobileTcDelete). The natural order puts this phone (nativeMac, upper case)
 * first and keeps the rest as they came.
 */
public class DeviceWhiteListBean implements Comparable<DeviceWhiteListBean> {

    /**
     * This phone's MAC in upper case, set by the screen before sorting.
     */
    public static String nativeMac;

    @SerializedName("name")
    private String name;
    @SerializedName("mac")
    private String mac;

    public DeviceWhiteListBean(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public int compareTo(DeviceWhiteListBean o) {
        boolean self = isNative(mac);
        boolean other = isNative(o.mac);
        return self == other ? 0 : (self ? -1 : 1);
    }

    private static boolean isNative(String mac) {
        return mac != null && TextUtils.equals(mac.toUpperCase(), nativeMac);
    }
}
