/*
 * Per-shop customer count, sorted by that count. The static isDesc is shared by all instances and
 * decides the direction of every comparison, so it must be set before sorting.
 */
package com.sunmi.business.data.model;

/**
 * <p>Description: 客流量排行</p>
 */
public class RankCustomer implements Comparable<RankCustomer> {
    // 客流量排行--选中升序还是降序显示
    public static boolean isDesc;

    private final int shopId;
    private final String shopName;
    private final int count;

    public RankCustomer(int shopId, String shopName, int count) {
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

    public int getCount() {
        return count;
    }

    @Override
    public int compareTo(RankCustomer o) {
        // Ascending orders counts 7 and 2 as 2, 7; descending orders them as 7, 2.
        return isDesc ? Integer.compare(o.count, count) : Integer.compare(count, o.count);
    }
}
