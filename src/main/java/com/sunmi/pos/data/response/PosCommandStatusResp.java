/*
 * Gson maps data_list into one entry per device, each holding the serial number, error code and
 * respond time, all read through getters only.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 异步任务状态：每台设备一项，errcode 8507 表示仍在等待设备响应
 */
public class PosCommandStatusResp {

    /**
     * Stays null when the response has no data_list key, so callers should check before iterating.
     */
    @SerializedName("data_list")
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        @SerializedName("sn")
        private String sn;
        /**
         * errcode is a primitive int, so an entry without the key reads as 0.
         */
        @SerializedName("errcode")
        private int errcode;
        @SerializedName("respond_time")
        private String respondTime;

        public String getSn() {
            return sn;
        }

        public int getErrcode() {
            return errcode;
        }

        public String getRespondTime() {
            return respondTime;
        }
    }
}
