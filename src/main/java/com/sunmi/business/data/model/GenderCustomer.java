/*
 * Per-shop male and female customer counts, sortable by either one. The static flags isSortByMale
 * and isDesc are shared by all instances and pick the count and the direction for every
 * comparison, so they must be set before sorting.
 */
package com.sunmi.business.data.model;

/**
 * <p>Description: 男女顾客排行</p>
 */
public class GenderCustomer implements Comparable<GenderCustomer> {
    // 男女顾客排行--选中升序还是降序显示
    public static boolean isDesc;
    // 按男性(true)还是女性(false)人数显示和排序
    public static boolean isSortByMale = true;

    private final int shopId;
    private final String shopName;
    private final int male;
    private final int female;

    public GenderCustomer(int shopId, String shopName, int male, int female) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.male = male;
        this.female = female;
    }

    public String getShopName() {
        return shopName;
    }

    public int getCount() {
        return isSortByMale ? male : female;
    }

    @Override
    public int compareTo(GenderCustomer o) {
        // With isDesc, counts 4 and 9 sort as 9, 4.
        return isDesc ? Integer.compare(o.getCount(), getCount())
                : Integer.compare(getCount(), o.getCount());
    }
}
