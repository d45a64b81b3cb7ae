package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of apGetTestOnline: whether the router reached the internet ("onlinetest") and the cloud
 * ("cloudconn"); each status tells whether the test is still running.
 */
public class OnlineTestResp {

    @SerializedName("onlinetest")
    private OnlineTest onlinetest;
    @SerializedName("cloudconn")
    private CloudConn cloudconn;

    public OnlineTest getOnlinetest() {
        return onlinetest;
    }

    public CloudConn getCloudconn() {
        return cloudconn;
    }

    public static class OnlineTest {
        @SerializedName("status")
        private String status;
        @SerializedName("online")
        private boolean online;

        public String getStatus() {
            return status;
        }

        public boolean getOnline() {
            return online;
        }
    }

    public static class CloudConn {
        @SerializedName("status")
        private String status;
        @SerializedName("connected")
        private boolean connected;

        public String getStatus() {
            return status;
        }

        public boolean getConnected() {
            return connected;
        }
    }
}
