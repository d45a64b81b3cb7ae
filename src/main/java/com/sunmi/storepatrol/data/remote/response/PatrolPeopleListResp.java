/*
 * Holds a parsed page of staff records together with the total_count reported by the server.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.storepatrol.data.model.Staff;

import java.util.List;

public class PatrolPeopleListResp {

    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("employee_list")
    private List<Staff> list;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Staff> getList() {
        return list;
    }
}
