/*
 * Parses a flat visit-frequency distribution in which each Item gives a frequency value with
 * regular, stranger and member unique counts and a total.
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FrequencyDistResp {
    @SerializedName("count_list")
    private List<Item> countList = new ArrayList<>();

    public List<Item> getCountList() {
        return countList;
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

        /**
         * Taken directly from the payload, not derived from the three unique counts.
         */
        @SerializedName("total_count")
        private int totalCount;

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

        public int getTotalCount() {
            return totalCount;
        }
    }
}
