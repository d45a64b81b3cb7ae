/*
 * Parses per-shop traffic series. Each Shop has an id, a name and a list of time-stamped Item rows
 * with pass, entry-head and entry-face counts. The Item layout matches
 * CustomerRealtimeTrendResp.Item field for field, but it is a separate class, so a change to one
 * payload's mapping does not carry over to the other.
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerShopResp {
    @SerializedName("shop_list")
    private List<Shop> shopList;

    /**
     * Returns the "shop_list" array under a shorter getter name; null when the key is absent.
     */
    public List<Shop> getList() {
        return shopList;
    }

    public static class Shop {

        @SerializedName("shop_id")
        private int shopId;

        @SerializedName("count_list")
        private List<Item> countList;

        @SerializedName("shop_name")
        private String shopName;


        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }


        public List<Item> getCountList() {
            return countList;
        }
    }

    public static class Item {
        @SerializedName("time")
        private String time;

        @SerializedName("pass_count")
        private int passCount;

        @SerializedName("entry_head_count")
        private int entryHeadCount;

        @SerializedName("entry_face_count")
        private int entryFaceCount;

        public String getTime() {
            return time;
        }

        public int getEntryFaceCount() {
            return entryFaceCount;
        }

        public int getPassCount() {
            return passCount;
        }

        public int getEntryHeadCount() {
            return entryHeadCount;
        }
    }
}
