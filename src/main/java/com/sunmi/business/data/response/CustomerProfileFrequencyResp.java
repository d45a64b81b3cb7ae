/*
 * Parses a per-shop visit-frequency breakdown. Each Shop holds an id and a list of Item rows, and
 * each Item gives, for one frequency value, unique counts of regular, stranger and member
 * visitors.
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerProfileFrequencyResp {
    @SerializedName("shop_list")
    private List<Shop> shopList;

    public List<Shop> getShopList() {
        return shopList;
    }

    /**
     * Has no shop name field, so Gson ignores any "shop_name" key in the payload.
     */
    public static class Shop {
        @SerializedName("shop_id")
        private int shopId;

        /**
         * Null when the key is missing; absent int fields in each Item read as 0.
         */
        @SerializedName("frequency_list")
        private List<Item> frequencyList;

        public int getShopId() {
            return shopId;
        }


        public List<Item> getFrequencyList() {
            return frequencyList;
        }
    }

    public static class Item {
        @SerializedName("frequency")
        private int frequency;

        @SerializedName("regular_uniq_count")
        private int regularUniqCount;

        @SerializedName("stranger_uniq_count")
        private int strangerUniqCount;

        @SerializedName("member_uniq_count")
        private int memberUniqCount;

        public int getFrequency() {
            return frequency;
        }

        public int getRegularUniqCount() {
            return regularUniqCount;
        }

        public int getStrangerUniqCount() {
            return strangerUniqCount;
        }

        public int getMemberUniqCount() {
            return memberUniqCount;
        }
    }
}
