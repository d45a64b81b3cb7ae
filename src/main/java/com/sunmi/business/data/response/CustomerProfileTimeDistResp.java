/*
 * Parses an hourly visitor distribution with no shop level: a flat list of Item rows, each giving
 * an hour and that hour's total, stranger, regular and member counts.
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerProfileTimeDistResp {
    /**
     * The JSON key "time_list" lands in itemList, which getItemList exposes; it is null if the key
     * is missing.
     */
    @SerializedName("time_list")
    private List<Item> itemList;

    public List<Item> getItemList() {
        return itemList;
    }

    public static class Item {
        /**
         * Read from the payload as a value of its own, not computed from the three type counts.
         */
        @SerializedName("total_count")
        private int totalCount;

        @SerializedName("stranger_count")
        private int strangerCount;

        @SerializedName("regular_count")
        private int regularCount;

        @SerializedName("member_count")
        private int memberCount;

        @SerializedName("hour")
        private int hour;

        public int getHour() {
            return hour;
        }

        public int getStrangerCount() {
            return strangerCount;
        }

        public int getRegularCount() {
            return regularCount;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
