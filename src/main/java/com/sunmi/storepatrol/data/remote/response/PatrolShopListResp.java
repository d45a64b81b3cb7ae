/*
 * Wraps the organization list found under org_list. Each element can itself carry a nested
 * children tree.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatrolShopListResp {

    @SerializedName("org_list")
    private List<PatrolShopInfo> list;

    public List<PatrolShopInfo> getList() {
        return list;
    }
}
