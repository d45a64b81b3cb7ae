/*
 * Gson model of per-shop audit video statistics. The response holds a list of Shop entries, each
 * with a shop id and counts for a latest and an earlier period.
 */
package com.sunmi.assistant.dashboard.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardCashResp {

    /**
     * Gson leaves this null when the JSON lacks "shop_list", and an empty array gives an empty
     * list.
     */
    @SerializedName("shop_list")
    private List<Shop> shopList;

    public List<Shop> getShopList() {
        return shopList;
    }

    /**
     * Each entry pairs three latest counts (total, abnormal video, abnormal behavior video) with
     * the same three for the earlier period. The earlier keys use "earlier_", not the "early_"
     * used by the business and takeout responses.
     */
    public static class Shop {

        /**
         * Any count missing from a shop's JSON object stays 0.
         */
        @SerializedName("shop_id")
        private int shopId;
        @SerializedName("latest_total_count")
        private int latestTotalCount;
        @SerializedName("latest_abnormal_video_count")
        private int latestAbnormalVideoCount;
        @SerializedName("latest_abnormal_behavior_video_count")
        private int latestAbnormalBehaviorVideoCount;
        @SerializedName("earlier_total_count")
        private int earlierTotalCount;
        @SerializedName("earlier_abnormal_video_count")
        private int earlierAbnormalVideoCount;
        @SerializedName("earlier_abnormal_behavior_video_count")
        private int earlierAbnormalBehaviorVideoCount;

        public int getShopId() {
            return shopId;
        }

        public int getLatestTotalCount() {
            return latestTotalCount;
        }

        public int getLatestAbnormalVideoCount() {
            return latestAbnormalVideoCount;
        }

        public int getLatestAbnormalBehaviorVideoCount() {
            return latestAbnormalBehaviorVideoCount;
        }

        public int getEarlierTotalCount() {
            return earlierTotalCount;
        }

        public int getEarlierAbnormalVideoCount() {
            return earlierAbnormalVideoCount;
        }

        public int getEarlierAbnormalBehaviorVideoCount() {
            return earlierAbnormalBehaviorVideoCount;
        }
    }
}
