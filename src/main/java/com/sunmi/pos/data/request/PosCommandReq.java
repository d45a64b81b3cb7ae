/*
 * Gson request body for sending a command, carrying a company id, a source code and the target
 * shop list.
 */
package com.sunmi.pos.data.request;

import com.google.gson.annotations.SerializedName;
import com.sunmi.pos.data.model.PosCommandShop;

import java.util.List;

/**
 * 下发指令
 */
public class PosCommandReq {
    //公司ID
    @SerializedName("company_id")
    private int companyId;
    /**
     * Always serialized as 1, since nothing in the class changes it.
     */
    @SerializedName("source")
    private int source = 1;
    //门店列表
    @SerializedName("shop_list")
    private List<PosCommandShop> shopList;

    /**
     * Keeps the caller's list by reference.
     */
    public PosCommandReq(int companyId, List<PosCommandShop> shopIds) {
        this.companyId = companyId;
        this.shopList = shopIds;
    }
}
