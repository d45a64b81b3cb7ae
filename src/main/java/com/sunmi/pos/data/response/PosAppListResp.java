/*
 * Gson response model for an installed app list, where app_list maps to PosApp entries that expose
 * getters only. Flags such as isSd, isDesktop, isDisabled and isBoot are ints using 0 for no and 1
 * for yes rather than booleans. Fields missing from the JSON stay 0 or null.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PosAppListResp {

    @SerializedName("app_list")
    private List<PosApp> appList;

    /**
     * Null when the response has no app_list key.
     */
    public List<PosApp> getAppList() {
        return appList;
    }

    /**
     * One installed app; there are no setters, so its values come only from deserialization.
     */
    public static class PosApp {
        @SerializedName("is_sd")
        private int isSd;                   //是否安装在外设；0：否；1：是
        @SerializedName("app_name")
        private String appName;             //app名称
        @SerializedName("is_desktop")
        private int isDesktop;              //是否为桌面；0：否；1：是
        @SerializedName("is_disabled")
        private int isDisabled;             //是否禁用；0：否；1：是
        @SerializedName("is_boot")
        private int isBoot;                 //是否启动默认的app；0：否；1：是
        @SerializedName("package_name")
        private String packageName;         //包名
        @SerializedName("version_code")
        private int versionCode;            //App VersionCode
        @SerializedName("version_name")
        private String versionName;         //App VersionName
        @SerializedName("app_type")
        private int appType;                //app类型；0:system；1:user
        /**
         * The size arrives as a string in bytes, so callers must parse it before doing arithmetic.
         */
        @SerializedName("app_size")
        private String appSize;             //app大小,单位:B
        @SerializedName("img_url")
        private String imgUrl;              //图标下载地址
        @SerializedName("status")
        private int status;

        public String getAppName() {
            return appName;
        }

        public String getAppSize() {
            return appSize;
        }

        public int getIsBoot() {
            return isBoot;
        }

        public int getIsDesktop() {
            return isDesktop;
        }

        public int getIsDisabled() {
            return isDisabled;
        }

        public int getAppType() {
            return appType;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getIsSd() {
            return isSd;
        }

        public int getStatus() {
            return status;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
