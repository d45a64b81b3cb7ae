/*
 * Gson model for a reply with a "global" settings object and a "white_list" of DeviceWhiteListBean
 * entries. Missing keys leave either field null, and the class does no parsing or checking, so
 * callers must null-check both before use.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MobileTcListResp {

    @SerializedName("global")
    private GlobalBean global;
    @SerializedName("white_list")
    private List<DeviceWhiteListBean> whiteList;

    public GlobalBean getGlobal() {
        return global;
    }

    public void setGlobal(GlobalBean global) {
        this.global = global;
    }

    public List<DeviceWhiteListBean> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<DeviceWhiteListBean> whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * This is the nested type the global field refers to; enable, factory and mode all stay
     * strings exactly as the JSON gives them.
     */
    public static class GlobalBean {

        @SerializedName("enable")
        private String enable;
        @SerializedName("factory")
        private String factory;
        @SerializedName("mode")
        private String mode;

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getFactory() {
            return factory;
        }

        public void setFactory(String factory) {
            this.factory = factory;
        }
    }
}
