/*
 * Holds one shop's conversion rate for ranking. compareTo sorts by rate, ascending unless the
 * shared static isDesc flag is set.
 */
package com.sunmi.business.data.model;

/**
 * <p>Description: 转化率排行</p>
 */
public class RankRate implements Comparable<RankRate> {
    // 转化率排行--选中升序还是降序显示
    public static boolean isDesc;

    private final int shopId;
    private final String shopName;
    private final float rate;

    public RankRate(int shopId, String shopName, float rate) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.rate = rate;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public float getRate() {
        return rate;
    }

    @Override
    public int compareTo(RankRate o) {
        // With isDesc true, Float.compare(o.rate, rate) puts 0.8 before 0.3; with it false the
        // order is 0.3, 0.8.
        if(isDesc){
            return Float.compare(o.rate, rate);
        }else{
            return Float.compare(this.rate, o.rate);
        }
    }
}
