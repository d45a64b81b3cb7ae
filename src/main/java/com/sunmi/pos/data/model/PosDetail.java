/*
 * Flattens a device-detail response into display fields for one POS device and carries them
 * between Android components as a Parcelable. The constructor reads the running, network and
 * device sections of PosDetailsResp. updateNetwork reduces the three network flags to a single
 * label and type. When the device is marked unsupported, the constructor stops after storing that
 * flag. Parcel writing and reading must list the fields in the same order and with the same types,
 * or restored objects get shifted values.
 */
package com.sunmi.pos.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sunmi.pos.R;
import com.sunmi.pos.data.response.PosDetailsResp;

public class PosDetail implements Parcelable {
    /**
     * Network type codes set by updateNetwork. An unsupported detail keeps the field's default of
     * 0, which matches none of these constants, not even NETWORK_TYPE_UNKNOWN.
     */
    public static final int NETWORK_TYPE_WIRED = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    public static final int NETWORK_TYPE_MOBILE = 3;
    public static final int NETWORK_TYPE_UNKNOWN = 4;

    // 设备详情基本信息
    private boolean isSupported;
    private boolean isSupportMobile;
    private String cpuUsagePercent;
    private String cpuFrequency;
    private String memoryUsage;
    private String memoryTotal;
    private String storageUsage;
    private String storageTotal;
    private int networkType;
    private String network;
    private String address;
    private String resolution;
    private String batteryTemperature;
    private String systemVersion;
    private String romVersion;
    private String ip;
    private String mac;
    private String imei;

    /**
     * Context is needed only to resolve the network label. When isSupported is true, getNetInfo,
     * getRunningInfo and getDeviceInfo on resp must all return non-null objects.
     */
    public PosDetail(Context context, boolean isSupported, PosDetailsResp resp) {
        this.isSupported = isSupported;
        // Returning here leaves the strings null, the booleans false and networkType at 0, so
        // check isSupported before reading any detail.
        if (!isSupported) // 不支持时不解析详情
            return;

        // The server flags are ints, and only the value 1 counts as true, here and in the network
        // flags below. A value of 2 or -1 reads as false.
        isSupportMobile = resp.getNetInfo().getSupportMobile() == 1;

        cpuUsagePercent = resp.getRunningInfo().getUsedCpuPercent();
        cpuFrequency = resp.getRunningInfo().getCpuFrequency();
        memoryUsage = resp.getRunningInfo().getUsedMem();
        memoryTotal = resp.getRunningInfo().getTotalMem();
        storageUsage = resp.getRunningInfo().getUsedSd();
        storageTotal = resp.getRunningInfo().getTotalSd();
        // Three independent flags collapse into one label; updateNetwork decides which one wins
        // when several are 1.
        updateNetwork(context, resp.getNetInfo().getUseEthernet() == 1,
                resp.getNetInfo().getUseWifi() == 1, resp.getNetInfo().getUseMobile() == 1);
        address = resp.getDeviceInfo().getLocation();
        resolution = resp.getDeviceInfo().getResolution();
        batteryTemperature = resp.getRunningInfo().getBatteryTemper();
        systemVersion = resp.getDeviceInfo().getSystemVersion();
        romVersion = resp.getDeviceInfo().getRomVersion();
        ip = resp.getNetInfo().getIp();
        mac = resp.getNetInfo().getMac();
        imei = resp.getDeviceInfo().getImei();
    }

    /**
     * Checks in a fixed priority: wired, then Wi-Fi, then mobile. With ethernet 0, Wi-Fi 1 and
     * mobile 1, the result is the Wi-Fi label and NETWORK_TYPE_WIFI; the mobile case uses the
     * pos_4g string.
     */
    private void updateNetwork(Context context, boolean isEthernet, boolean isWifi, boolean isMobile) {
        if (isEthernet) {
            network = context.getString(R.string.pos_wire);
            networkType = NETWORK_TYPE_WIRED;
        } else if (isWifi) {
            network = context.getString(R.string.pos_wifi);
            networkType = NETWORK_TYPE_WIFI;
        } else if (isMobile) {
            network = context.getString(R.string.pos_4g);
            networkType = NETWORK_TYPE_MOBILE;
        } else {
            // When no flag is set, the result is the generic unknown string and
            // NETWORK_TYPE_UNKNOWN.
            network = context.getString(R.string.str_unknown);
            networkType = NETWORK_TYPE_UNKNOWN;
        }
    }

    public boolean isSupported() {
        return isSupported;
    }

    /**
     * Comes from the supportMobile flag in the net info, independent of whether mobile is the
     * current connection reported by networkType.
     */
    public boolean isSupportMobile() {
        return isSupportMobile;
    }

    public String getCpuUsagePercent() {
        return cpuUsagePercent;
    }

    public String getCpuFrequency() {
        return cpuFrequency;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public String getMemoryTotal() {
        return memoryTotal;
    }

    public String getStorageUsage() {
        return storageUsage;
    }

    public String getStorageTotal() {
        return storageTotal;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getNetwork() {
        return network;
    }

    public String getAddress() {
        return address;
    }

    public String getResolution() {
        return resolution;
    }

    public String getBatteryTemperature() {
        return batteryTemperature;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two booleans as bytes, six strings, the
     * network type int, then nine strings.
     */
    protected PosDetail(Parcel in) {
        isSupported = in.readByte() != 0;
        isSupportMobile = in.readByte() != 0;
        cpuUsagePercent = in.readString();
        cpuFrequency = in.readString();
        memoryUsage = in.readString();
        memoryTotal = in.readString();
        storageUsage = in.readString();
        storageTotal = in.readString();
        networkType = in.readInt();
        network = in.readString();
        address = in.readString();
        resolution = in.readString();
        batteryTemperature = in.readString();
        systemVersion = in.readString();
        romVersion = in.readString();
        ip = in.readString();
        mac = in.readString();
        imei = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte((byte) (isSupported ? 1 : 0));
        dest.writeByte((byte) (isSupportMobile ? 1 : 0));
        dest.writeString(cpuUsagePercent);
        dest.writeString(cpuFrequency);
        dest.writeString(memoryUsage);
        dest.writeString(memoryTotal);
        dest.writeString(storageUsage);
        dest.writeString(storageTotal);
        // A new field must be inserted at the same position here and in the Parcel constructor.
        dest.writeInt(networkType);
        dest.writeString(network);
        dest.writeString(address);
        dest.writeString(resolution);
        dest.writeString(batteryTemperature);
        dest.writeString(systemVersion);
        dest.writeString(romVersion);
        dest.writeString(ip);
        dest.writeString(mac);
        dest.writeString(imei);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<PosDetail> CREATOR = new Creator<PosDetail>() {
        @Override
        public PosDetail createFromParcel(Parcel in) {
            return new PosDetail(in);
        }

        @Override
        public PosDetail[] newArray(int size) {
            return new PosDetail[size];
        }
    };
}
