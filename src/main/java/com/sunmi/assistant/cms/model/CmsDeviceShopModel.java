/*
 * View-side copy of a CmsDeviceShop. It keeps only the shop ids and name, and starts with an empty
 * device list. Callers fill the list and set the count themselves.
 */
package com.sunmi.assistant.cms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家下设备列表
 */
public class CmsDeviceShopModel {
    private int companyId;
    private int shopId;
    private String shopName;
    /**
     * Typed as Object so that the list can hold entries of any type, not only CmsDevice.
     */
    private List<Object> deviceList;

    /**
     * Kept apart from deviceList and left at 0 until setCount is called, so it need not equal the
     * list size.
     */
    private int count;

    public CmsDeviceShopModel(CmsDeviceShop shop) {
        this.companyId = shop.getCompanyId();
        this.shopId = shop.getShopId();
        this.shopName = shop.getShopName();
        // The source shop's devices are not copied, so the list always starts empty.
        this.deviceList = new ArrayList<>(0);
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public List<Object> getDeviceList() {
        return deviceList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
