/*
 * Parses per-shop visitor totals. Each Shop carries an id and one Customer object, which holds
 * unique counts by visitor type (stranger, regular, member) and by gender (male, female).
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerProfileResp {

    @SerializedName("shop_list")
    private List<Shop> shopList;

    public List<Shop> getShopList() {
        return shopList;
    }

    public static class Shop {
        @SerializedName("shop_id")
        private int shopId;

        /**
         * Despite its name, "count_list" maps to a single object here, not a list. Gson expects a
         * JSON object at this key and throws a JsonSyntaxException if the payload sends an array.
         */
        @SerializedName("count_list")
        private Customer countList;


        public int getShopId() {
            return shopId;
        }

        public Customer getCountList() {
            return countList;
        }
    }

    /**
     * The type counts and gender counts are separate fields; nothing here checks that the two
     * splits reach the same total.
     */
    public static class Customer {
        @SerializedName("stranger_uniq_count")
        private int strangerUniqCount;

        @SerializedName("regular_uniq_count")
        private int regularUniqCount;

        @SerializedName("member_uniq_count")
        private int memberUniqCount;

        @SerializedName("male_uniq_count")
        private int maleUniqCount;

        @SerializedName("female_uniq_count")
        private int femaleUniqCount;

        public int getStrangerUniqCount() {
            return strangerUniqCount;
        }

        public int getRegularUniqCount() {
            return regularUniqCount;
        }

        public int getMemberUniqCount() {
            return memberUniqCount;
        }

        public int getMaleUniqCount() {
            return maleUniqCount;
        }

        public int getFemaleUniqCount() {
            return femaleUniqCount;
        }
    }
}
