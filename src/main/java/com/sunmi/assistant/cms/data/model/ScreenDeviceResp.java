/*
 * Gson target for the device list response: a total count plus the devices grouped per shop.
 */
package com.sunmi.assistant.cms.data.model;

import com.google.gson.annotations.SerializedName;
import com.sunmi.assistant.cms.model.CmsDeviceShop;

import java.util.List;

/**
 * cms device list response
 */
public class ScreenDeviceResp {
    @SerializedName("total_count")
    private int totalCount;

    @SerializedName("shop_list")
    private List<CmsDeviceShop> shopList;

    public List<CmsDeviceShop> getShopList() {
        return shopList;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
