/*
 * Holds a speed test result that Gson decodes from JSON; the outer object wraps one SpeedtestBean
 * under the speedtest key. Callers read the outer field first and then the nested getters. The
 * nested class keeps the status and bandwidth values as strings, exactly as received, and the two
 * speed values as ints.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

public class TestSpeedResp {


    /**
     * Stays null when the JSON has no speedtest key, so callers must check getSpeedtest() before
     * reading any nested value.
     */
    @SerializedName("speedtest")
    private SpeedtestBean speedtest;

    public SpeedtestBean getSpeedtest() {
        return speedtest;
    }

    public void setSpeedtest(SpeedtestBean speedtest) {
        this.speedtest = speedtest;
    }

    public static class SpeedtestBean {


        @SerializedName("down_status")
        private String downStatus;
        @SerializedName("down_bandwidth")
        private String downBandwidth;
        @SerializedName("status")
        private String status;
        @SerializedName("up_bandwidth")
        private String upBandwidth;
        @SerializedName("up_status")
        private String upStatus;
        /**
         * Unlike the string fields, the two speeds are primitive ints, so a missing up_speed or
         * down_speed key reads as 0 rather than null and can't be told apart from a measured zero.
         */
        @SerializedName("up_speed")
        private int upSpeed;
        @SerializedName("down_speed")
        private int downSpeed;

        public String getDownStatus() {
            return downStatus;
        }

        public void setDownStatus(String downStatus) {
            this.downStatus = downStatus;
        }

        public String getDownBandwidth() {
            return downBandwidth;
        }

        public void setDownBandwidth(String downBandwidth) {
            this.downBandwidth = downBandwidth;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUpBandwidth() {
            return upBandwidth;
        }

        public void setUpBandwidth(String upBandwidth) {
            this.upBandwidth = upBandwidth;
        }

        public String getUpStatus() {
            return upStatus;
        }

        public void setUpStatus(String upStatus) {
            this.upStatus = upStatus;
        }

        public int getUpSpeed() {
            return upSpeed;
        }

        public void setUpSpeed(int upSpeed) {
            this.upSpeed = upSpeed;
        }

        public int getDownSpeed() {
            return downSpeed;
        }

        public void setDownSpeed(int downSpeed) {
            this.downSpeed = downSpeed;
        }
    }
}
