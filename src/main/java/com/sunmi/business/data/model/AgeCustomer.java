/*
 * Per-shop customer counts by age group, sortable by the count of one group. The static ageCode
 * and isDesc are shared by every instance, so they must be set before sorting and left unchanged
 * during it, or comparisons mix criteria.
 */
package com.sunmi.business.data.model;

import android.util.SparseArray;

/**
 * <p>Description: 年龄段顾客排行</p>
 */
public class AgeCustomer implements Comparable<AgeCustomer> {
    // 年龄段顾客排行--选中升序还是降序显示
    public static boolean isDesc;
    // 年龄段代码 显示哪一段
    public static int ageCode;

    private final int shopId;
    private final String shopName;
    private final SparseArray<Integer> ageCounts;

    public AgeCustomer(int shopId, String shopName, SparseArray<Integer> ageCounts) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.ageCounts = ageCounts;
    }

    public String getShopName() {
        return shopName;
    }

    public int getAgeCount() {
        // An age code absent from the counts counts as 0.
        Integer count = ageCounts.get(ageCode);
        return count != null ? count : 0;
    }

    @Override
    public int compareTo(AgeCustomer o) {
        // Descending swaps the operands: with isDesc, counts 3 and 5 put 5 first.
        return isDesc ? Integer.compare(o.getAgeCount(), getAgeCount())
                : Integer.compare(getAgeCount(), o.getAgeCount());
    }
}
