package com.sunmi.ipc.model;

import com.google.gson.annotations.SerializedName;
import com.sunmi.ipc.cash.model.CashVideo;

import java.util.List;

/**
 * One page of cash videos and the total of the query.
 */
public class CashVideoListResp {

    @SerializedName("audit_video_list")
    private List<CashVideo> auditVideoList;
    @SerializedName("total_num")
    private int totalNum;

    public List<CashVideo> getAuditVideoList() {
        return auditVideoList;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
