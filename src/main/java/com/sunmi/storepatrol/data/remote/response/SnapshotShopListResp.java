/*
 * Gson target for the shop list; fields keep 0 or null when their keys are absent.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.storepatrol.data.model.SnapshotShop;

import java.util.List;

/**
 * Payload of api/patrol/cronjob/report/getShopList: the shops with snapshot plans and their count.
 */
public class SnapshotShopListResp {

    @SerializedName("total_count")
    private int totalCount;
    /**
     * Null, not empty, when shop_list is absent.
     */
    @SerializedName("shop_list")
    private List<SnapshotShop> shopList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<SnapshotShop> getShopList() {
        return shopList;
    }
}
