/*
 * Gson maps the details response into three nested groups: network, running and device info. Each
 * group is a static class with getters and no setters, so the values stay as parsed. A group
 * missing from the JSON leaves its field null, so callers should check it before calling that
 * group's getters.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * Pos设备详情：网络、运行状态和设备信息
 */
public class PosDetailsResp {

    /**
     * Null when the response has no net_info; the same holds for running_info and device_info
     * below.
     */
    @SerializedName("net_info")
    private NetInfo netInfo;
    @SerializedName("running_info")
    private RunningInfo runningInfo;
    @SerializedName("device_info")
    private DeviceInfo deviceInfo;

    public NetInfo getNetInfo() {
        return netInfo;
    }

    public RunningInfo getRunningInfo() {
        return runningInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The network flags are ints, not booleans; a missing key reads as 0.
     */
    public static class NetInfo {
        @SerializedName("support_mobile")
        private int supportMobile;
        @SerializedName("use_ethernet")
        private int useEthernet;
        @SerializedName("use_wifi")
        private int useWifi;
        @SerializedName("use_mobile")
        private int useMobile;
        @SerializedName("ip")
        private String ip;
        @SerializedName("mac")
        private String mac;

        public int getSupportMobile() {
            return supportMobile;
        }

        public int getUseEthernet() {
            return useEthernet;
        }

        public int getUseWifi() {
            return useWifi;
        }

        public int getUseMobile() {
            return useMobile;
        }

        public String getIp() {
            return ip;
        }

        public String getMac() {
            return mac;
        }
    }

    /**
     * Every running value is kept as the string sent, so any arithmetic on CPU, memory or storage
     * needs the caller to parse it first.
     */
    public static class RunningInfo {
        @SerializedName("used_cpu_percent")
        private String usedCpuPercent;
        @SerializedName("cpu_frequency")
        private String cpuFrequency;
        @SerializedName("used_mem")
        private String usedMem;
        @SerializedName("total_mem")
        private String totalMem;
        @SerializedName("used_sd")
        private String usedSd;
        @SerializedName("total_sd")
        private String totalSd;
        @SerializedName("battery_temper")
        private String batteryTemper;

        public String getUsedCpuPercent() {
            return usedCpuPercent;
        }

        public String getCpuFrequency() {
            return cpuFrequency;
        }

        public String getUsedMem() {
            return usedMem;
        }

        public String getTotalMem() {
            return totalMem;
        }

        public String getUsedSd() {
            return usedSd;
        }

        public String getTotalSd() {
            return totalSd;
        }

        public String getBatteryTemper() {
            return batteryTemper;
        }
    }

    /**
     * Plain strings; a missing key leaves the getter returning null.
     */
    public static class DeviceInfo {
        @SerializedName("location")
        private String location;
        @SerializedName("resolution")
        private String resolution;
        @SerializedName("system_version")
        private String systemVersion;
        @SerializedName("rom_version")
        private String romVersion;
        @SerializedName("imei")
        private String imei;

        public String getLocation() {
            return location;
        }

        public String getResolution() {
            return resolution;
        }

        public String getSystemVersion() {
            return systemVersion;
        }

        public String getRomVersion() {
            return romVersion;
        }

        public String getImei() {
            return imei;
        }
    }
}
