/*
 * Pairs a shop with its customer counts per type and orders shops by the count of one type. The
 * type to read and the sort direction come from static fields shared by every instance, so they
 * must be set before a sort runs.
 */
package com.sunmi.business.data.model;

import android.util.SparseArray;

/**
 * <p>Description: 新老顾客排行</p>
 */
public class NewOldCustomer implements Comparable<NewOldCustomer> {
    // 新老顾客排行--选中升序还是降序显示
    public static boolean isDesc;
    // 新老顾客--类型 显示什么
    public static int customerCode = 0;

    private final int shopId;
    private final String shopName;
    private final SparseArray<Integer> count;

    public NewOldCustomer(int shopId, String shopName, SparseArray<Integer> count) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.count = count;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * SparseArray.get returns null for a missing key, so a shop without an entry for customerCode
     * reports 0.
     */
    public int getCount() {
        return count.get(customerCode) != null ? count.get(customerCode) : 0;
    }

    @Override
    public int compareTo(NewOldCustomer o) {
        if(isDesc){
            return o.getCount() - getCount();
        }else{
            return getCount() - o.getCount();
        }
    }
}
