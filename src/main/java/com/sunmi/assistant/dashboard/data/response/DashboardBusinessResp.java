/*
 * Gson model for business statistics over two periods: each "latest_" key holds the current period
 * and each "early_" key the earlier one. The getters rename the counts: stranger, regular, member,
 * entry head and pass head counts become New, Old, Member, Head and Pass. Order counts become
 * Volume and order amounts Sales, with a "Last" prefix for the earlier period.
 */
package com.sunmi.assistant.dashboard.data.response;

import com.google.gson.annotations.SerializedName;

public class DashboardBusinessResp {

    /**
     * Gson fills fields by their serialized names, and a key absent from the JSON leaves its int
     * or double at 0.
     */
    @SerializedName("early_total_order_count")
    private int earlyTotalOrderCount;
    @SerializedName("latest_total_order_amount")
    private double latestTotalOrderAmount;
    @SerializedName("early_total_order_amount")
    private double earlyTotalOrderAmount;
    @SerializedName("latest_total_order_count")
    private int latestTotalOrderCount;
    @SerializedName("latest_entry_head_count")
    private int latestEntryHeadCount;
    @SerializedName("early_pass_head_count")
    private int earlyPassHeadCount;
    @SerializedName("early_stranger_count")
    private int earlyStrangerCount;
    @SerializedName("latest_regular_count")
    private int latestRegularCount;
    @SerializedName("early_member_count")
    private int earlyMemberCount;
    @SerializedName("latest_pass_head_count")
    private int latestPassHeadCount;
    @SerializedName("early_entry_head_count")
    private int earlyEntryHeadCount;
    @SerializedName("latest_member_count")
    private int latestMemberCount;
    @SerializedName("early_regular_count")
    private int earlyRegularCount;
    @SerializedName("latest_stranger_count")
    private int latestStrangerCount;

    /**
     * For JSON with "latest_stranger_count":12 and "early_stranger_count":9, getNew() returns 12
     * and getLastNew() returns 9.
     */
    public int getNew() {
        return latestStrangerCount;
    }

    public int getOld() {
        return latestRegularCount;
    }

    public int getMember() {
        return latestMemberCount;
    }

    public int getHead() {
        return latestEntryHeadCount;
    }

    public int getPass() {
        return latestPassHeadCount;
    }

    public int getLastNew() {
        return earlyStrangerCount;
    }

    public int getLastOld() {
        return earlyRegularCount;
    }

    public int getLastMember() {
        return earlyMemberCount;
    }

    public int getLastHead() {
        return earlyEntryHeadCount;
    }

    public int getLastPass() {
        return earlyPassHeadCount;
    }

    /**
     * Volume is an int order count, while sales are doubles, so an amount such as 128.5 keeps its
     * fraction.
     */
    public int getVolume() {
        return latestTotalOrderCount;
    }

    public double getSales() {
        return latestTotalOrderAmount;
    }

    public int getLastVolume() {
        return earlyTotalOrderCount;
    }

    public double getLastSales() {
        return earlyTotalOrderAmount;
    }
}
