/*
 * Deserializes, via Gson field annotations, a response that lists shops and gives each one
 * per-age-range visitor counts. Each Shop carries an id, a name and a list of Item rows. Each Item
 * is one age-range bucket, with separate unique counts for male and female stranger, regular and
 * member visitors. Only getters exist, so instances are not changed after parsing.
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerProfileDistResp {
    /**
     * Stays null when the JSON has no "shop_list" key, so callers must check it before iterating.
     */
    @SerializedName("shop_list")
    private List<Shop> shopList;

    public List<Shop> getShopList() {
        return shopList;
    }

    public static class Shop {
        @SerializedName("shop_id")
        private int shopId;

        /**
         * Rows keep the order of the JSON array; nothing here sorts them or groups them by age
         * range.
         */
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
        /**
         * Kept as the raw integer code from the payload; an absent key leaves it 0, as with every
         * int field in this class.
         */
        @SerializedName("age_range_code")
        private int ageRangeCode;

        @SerializedName("male_stranger_uniq_count")
        private int maleStrangerUniqCount;

        @SerializedName("male_regular_uniq_count")
        private int maleRegularUniqCount;

        @SerializedName("male_member_uniq_count")
        private int maleMemberUniqCount;

        @SerializedName("female_stranger_uniq_count")
        private int femaleStrangerUniqCount;

        @SerializedName("female_regular_uniq_count")
        private int femaleRegularUniqCount;

        @SerializedName("female_member_uniq_count")
        private int femaleMemberUniqCount;

        public int getAgeRangeCode() {
            return ageRangeCode;
        }

        public int getMaleStrangerUniqCount() {
            return maleStrangerUniqCount;
        }

        public int getMaleRegularUniqCount() {
            return maleRegularUniqCount;
        }

        public int getMaleMemberUniqCount() {
            return maleMemberUniqCount;
        }

        public int getFemaleStrangerUniqCount() {
            return femaleStrangerUniqCount;
        }

        public int getFemaleRegularUniqCount() {
            return femaleRegularUniqCount;
        }

        public int getFemaleMemberUniqCount() {
            return femaleMemberUniqCount;
        }
    }
}
