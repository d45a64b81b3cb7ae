/*
 * Parses per-shop sales trend data. Each Shop holds an id, a name and a list of Item rows, and
 * each row pairs a time string with an order count and an order amount.
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealTrendResp {
    @SerializedName("shop_list")
    private List<Shop> shopList;

    public List<Shop> getList() {
        return shopList;
    }

    public static class Shop {
        @SerializedName("shop_id")
        private int shopId;

        /**
         * The JSON key is "count_list" even though the field and its getter are just named list.
         */
        @SerializedName("count_list")
        private List<Item> list;

        @SerializedName("shop_name")
        private String shopName;


        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public List<Item> getList() {
            return list;
        }
    }

    public static class Item {
        @SerializedName("time")
        private String time;

        @SerializedName("order_count")
        private int orderCount;

        /**
         * Parsed as a double, so amounts carry floating-point rounding. For example, adding 0.1
         * and 0.2 gives 0.30000000000000004, so totals shown to users need rounding.
         */
        @SerializedName("order_amount")
        private double orderAmount;

        public String getTime() {
            return time;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public double getOrderAmount() {
            return orderAmount;
        }
    }
}
