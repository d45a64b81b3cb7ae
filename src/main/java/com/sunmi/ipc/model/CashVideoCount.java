/*
 * One camera's entry in a cash video statistics reply, filled by Gson from the JSON key on each
 * field; there are only getters, so values change only by parsing.
 */
package com.sunmi.ipc.model;

import com.google.gson.annotations.SerializedName;

/**
 * Cash video counts of one camera for the asked day.
 */
public class CashVideoCount {

    @SerializedName("device_id")
    private int deviceId;
    @SerializedName("audit_source_id")
    private int auditSourceId;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("abnormal_video_count")
    private int abnormalVideoCount;
    @SerializedName("abnormal_behavior_video_count")
    private int abnormalBehaviorVideoCount;
    /**
     * Kept as the string the reply gives; nothing here loads or checks it.
     */
    @SerializedName("screenshot_address")
    private String screenshotAddress;

    public int getDeviceId() {
        return deviceId;
    }

    public int getAuditSourceId() {
        return auditSourceId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAbnormalVideoCount() {
        return abnormalVideoCount;
    }

    public int getAbnormalBehaviorVideoCount() {
        return abnormalBehaviorVideoCount;
    }

    public String getScreenshotAddress() {
        return screenshotAddress;
    }
}
