/*
 * Gson model holding the "service_list" strings; the list is null when the key is absent.
 */
package com.sunmi.assistant.dashboard.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardRemoteResp {

    @SerializedName("service_list")
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
