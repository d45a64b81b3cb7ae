/*
 * Holds one shop's deal amount for ranking. compareTo orders by amount, ascending unless the
 * static isDesc flag shared by all instances is set.
 */
package com.sunmi.business.data.model;

/**
 * <p>Description: 成交额度排行</p>
 */
public class RankDeal implements Comparable<RankDeal> {
    // 交易额排行--选中升序还是降序显示
    public static boolean isDesc;

    private final int shopId;
    private final String shopName;
    private final double amount;

    public RankDeal(int shopId, String shopName, double amount) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.amount = amount;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public int compareTo(RankDeal o) {
        // Swapping the operands of Double.compare gives descending order: amounts 5 and 9 sort as
        // 9, 5 when isDesc is true.
        if(isDesc){
            return Double.compare(o.amount, amount);
        }else{
            return Double.compare(this.amount, o.amount);
        }
    }
}
