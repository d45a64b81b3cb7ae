/*
 * Gson model for one shop in the device list response: its ids, its name and the devices it holds.
 */
package com.sunmi.assistant.cms.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商家下设备列表
 */
public class CmsDeviceShop {
    @SerializedName("company_id")
    private int companyId;

    @SerializedName("shop_id")
    private int shopId;

    @SerializedName("shop_name")
    private String shopName;

    @SerializedName("device_list")
    private List<CmsDevice> deviceList;

    public int getCompanyId() {
        return companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public List<CmsDevice> getDeviceList() {
        return deviceList;
    }

    /**
     * Returns 0 when device_list was absent, so callers can count without a null check.
     */
    public int getCount() {
        return deviceList == null ? 0 : deviceList.size();
    }
}
