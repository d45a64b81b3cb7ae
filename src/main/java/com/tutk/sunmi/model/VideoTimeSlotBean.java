/*
 * Video recording slot with start and end times read through Gson, plus a flag that is set
 * locally. Instances sort by start time, so a list of slots can be put into time order with
 * Collections.sort.
 */
package com.tutk.sunmi.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class VideoTimeSlotBean implements Comparable<VideoTimeSlotBean> {
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    /**
     * Has no SerializedName, so Gson maps it by its field name "isApPlay".
     */
    private boolean isApPlay;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isApPlay() {
        return isApPlay;
    }

    public void setApPlay(boolean apPlay) {
        isApPlay = apPlay;
    }

    /**
     * Only startTime is compared, so slots [100, 200] and [100, 500] compare equal whatever their
     * end time or play flag.
     */
    @Override
    public int compareTo(@NonNull VideoTimeSlotBean o) {
        // Start times of 0 or less sort before positive ones. Equal start times return 0.
        return Long.compare(startTime, o.getStartTime());
    }

    @Override
    public String toString() {
        return "VideoTimeSlotBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", isApPlay=" + isApPlay +
                '}';
    }
}
