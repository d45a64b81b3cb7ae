/*
 * Holds one shop's card data for the company device list: its id, name, device count and the mixed
 * list of entries shown in the card's grid. Instances can be changed through set. Equality and
 * hashing use only shopId, so two models for the same shop match even when their name, count or
 * list differ.
 */
package com.sunmi.assistant.device.model;

import java.util.List;
import java.util.Objects;

public class CompanyDeviceShopModel {

    private int shopId;
    private String shopName;
    /**
     * CompanyDeviceShopType shows a negative count as "--".
     */
    private int count;
    private List<Object> list;

    public CompanyDeviceShopModel(int shopId, String shopName, int count, List<Object> list) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.count = count;
        this.list = list;
    }

    public void set(int shopId, String shopName, int count, List<Object> list) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.count = count;
        this.list = list;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getCount() {
        return count;
    }

    public List<Object> getList() {
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CompanyDeviceShopModel that = (CompanyDeviceShopModel) o;
        return shopId == that.shopId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(shopId);
    }
}
