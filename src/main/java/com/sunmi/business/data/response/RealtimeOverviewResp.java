/*
 * Holds a realtime summary of store entries and orders as early/latest pairs, with entry count,
 * order count and order amount each appearing twice. Gson fills the fields from the snake_case
 * keys. Unlike the other response types in this package, every field here also has a setter, so
 * callers can overwrite values after parsing.
 */
package com.sunmi.business.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 实时总览
 *
 */
public class RealtimeOverviewResp {
    /**
     * Early and latest figures sit side by side and no difference is derived here; any comparison
     * between them is left to callers.
     */
    @SerializedName("early_entry_count")
    private int earlyEntryCount;
    @SerializedName("latest_entry_count")
    private int latestEntryCount;
    /**
     * Order amounts are doubles while counts are ints; a missing key leaves 0.0 or 0 respectively.
     */
    @SerializedName("latest_order_amount")
    private double latestOrderAmount;
    @SerializedName("latest_order_count")
    private int latestOrderCount;
    @SerializedName("early_order_count")
    private int earlyOrderCount;
    @SerializedName("early_order_amount")
    private double earlyOrderAmount;

    public int getLatestEntryCount() {
        return latestEntryCount;
    }

    public void setLatestEntryCount(int latestEntryCount) {
        this.latestEntryCount = latestEntryCount;
    }

    public double getLatestOrderAmount() {
        return latestOrderAmount;
    }

    public void setLatestOrderAmount(double latestOrderAmount) {
        this.latestOrderAmount = latestOrderAmount;
    }

    public int getLatestOrderCount() {
        return latestOrderCount;
    }

    public void setLatestOrderCount(int latestOrderCount) {
        this.latestOrderCount = latestOrderCount;
    }

    public int getEarlyOrderCount() {
        return earlyOrderCount;
    }

    public void setEarlyOrderCount(int earlyOrderCount) {
        this.earlyOrderCount = earlyOrderCount;
    }

    public double getEarlyOrderAmount() {
        return earlyOrderAmount;
    }

    public void setEarlyOrderAmount(double earlyOrderAmount) {
        this.earlyOrderAmount = earlyOrderAmount;
    }

    public int getEarlyEntryCount() {
        return earlyEntryCount;
    }

    public void setEarlyEntryCount(int earlyEntryCount) {
        this.earlyEntryCount = earlyEntryCount;
    }
}
