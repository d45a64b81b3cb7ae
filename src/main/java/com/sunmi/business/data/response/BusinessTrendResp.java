/*
 * Gson-mapped trend answer: a list of points, each a time with its entry and order counts, read
 * only through getters.
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 客流与成交趋势: entries and orders per hour or day, times in epoch seconds.
 */
public class BusinessTrendResp {
    /**
     * Starts as an empty list, so when the JSON lacks the key the getter returns an empty list
     * rather than null.
     */
    @SerializedName("count_list")
    private List<Item> countList = new ArrayList<>();

    public List<Item> getCountList() {
        return countList;
    }

    public static class Item {
        @SerializedName("time")
        private long time;
        @SerializedName("entry_count")
        private int entryCount;
        @SerializedName("order_count")
        private int orderCount;

        public long getTime() {
            return time;
        }

        public int getEntryCount() {
            return entryCount;
        }

        public int getOrderCount() {
            return orderCount;
        }
    }
}
