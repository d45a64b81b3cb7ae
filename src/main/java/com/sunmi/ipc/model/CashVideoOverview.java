/*
 * A shop's daily cash video totals parsed by Gson, plus two flags the app sets itself.
 */
package com.sunmi.ipc.model;

import com.google.gson.annotations.SerializedName;

/**
 * Cash video totals of a shop for the asked day; the two flags are set by the app.
 */
public class CashVideoOverview {

    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("abnormal_video_count")
    private int abnormalVideoCount;
    @SerializedName("abnormal_behavior_video_count")
    private int abnormalBehaviorVideoCount;
    /**
     * transient keeps Gson from reading or writing these flags, so after parsing both are false
     * until setCashGuard and setHasDataSource are called.
     */
    private transient boolean cashGuard;
    private transient boolean hasDataSource;

    public int getTotalCount() {
        return totalCount;
    }

    public int getAbnormalVideoCount() {
        return abnormalVideoCount;
    }

    public int getAbnormalBehaviorVideoCount() {
        return abnormalBehaviorVideoCount;
    }

    public boolean isCashGuard() {
        return cashGuard;
    }

    public void setCashGuard(boolean cashGuard) {
        this.cashGuard = cashGuard;
    }

    public boolean isHasDataSource() {
        return hasDataSource;
    }

    public void setHasDataSource(boolean hasDataSource) {
        this.hasDataSource = hasDataSource;
    }
}
