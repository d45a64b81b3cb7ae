/*
 * Gson maps status and end_time; a missing key reads as 0, so an absent status looks like the
 * expired value in the class comment.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 保修状态：status 1 在保，0 已过保；end_time 为保修截止日期（秒）
 */
public class PosWarrantyResp {

    @SerializedName("status")
    private int status;
    @SerializedName("end_time")
    private long endTime;

    public int getStatus() {
        return status;
    }

    public long getEndTime() {
        return endTime;
    }
}
