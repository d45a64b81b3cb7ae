/*
 * Wraps stat_info_list, one CashVideoCount per camera; it is null if the reply has no such key.
 */
package com.sunmi.ipc.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cash video counts per camera.
 */
public class CashVideoCountResp {

    @SerializedName("stat_info_list")
    private List<CashVideoCount> statInfoList;

    public List<CashVideoCount> getStatInfoList() {
        return statInfoList;
    }
}
