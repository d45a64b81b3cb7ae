/*
 * Request item that pairs a shop id with the device serial numbers to command; Gson writes the
 * fields as shop_id and sn_list.
 */
package com.sunmi.pos.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PosCommandShop {

    @SerializedName("shop_id")
    private int shopId;

    @SerializedName("sn_list")
    private List<String> snList;

    public PosCommandShop(int shopId, List<String> snList) {
        this.shopId = shopId;
        this.snList = snList;
    }

}
