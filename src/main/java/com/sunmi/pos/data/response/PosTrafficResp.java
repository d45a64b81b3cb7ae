/*
 * Gson response model for app data traffic. traffic_list holds one AppTrafficList per time entry,
 * and each one splits usage into third-party and system AppInfo lists plus a total byte count.
 * Byte counts are longs, so totals beyond the int range are kept without overflow.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PosTrafficResp {

    @SerializedName("traffic_list")
    private List<AppTrafficList> trafficList;

    public List<AppTrafficList> getTrafficList() {
        return trafficList;
    }

    /**
     * 应用流量集合
     */
    public static class AppTrafficList {
        @SerializedName("third_app")
        private List<AppInfo> thirdApp;
        @SerializedName("system_app")
        private List<AppInfo> systemApp;
        @SerializedName("total_bytes")
        private long totalBytes;
        @SerializedName("time")
        private String time;

        public String getTime() {
            return time;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public List<AppInfo> getSystemApp() {
            return systemApp;
        }

        public List<AppInfo> getThirdApp() {
            return thirdApp;
        }
    }

    /**
     * 应用信息实体
     */
    public static class AppInfo {
        @SerializedName("name")
        private String name;    //应用名称
        @SerializedName("img_url")
        private String imgUrl; //应用图标url
        @SerializedName("total_bytes")
        private long totalBytes;//应用流量统计

        public String getName() {
            return name;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
