/*
 * Holds one scheduled power strategy as Gson maps it: boot and shutdown times as strings, the
 * weekdays it applies to, and a content string. A copy made with the copy constructor equals its
 * source until one of the two is changed.
 */
package com.sunmi.pos.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ScheduledPowerDetail {

    // 开机时间
    @SerializedName("boot_time")
    private String bootTime;
    // 关机时间
    @SerializedName("shutdown_time")
    private String shutdownTime;
    // 生效日期
    @SerializedName("week_day")
    private List<Integer> weekDay;
    @SerializedName("content")
    private String content;

    /**
     * Starts with an empty weekday list and empty content but null times, which the getters return
     * as empty strings.
     */
    public ScheduledPowerDetail() {
        weekDay = new ArrayList<>();
        content = "";
    }

    /**
     * Copies the weekday list into a new list, so editing either object's list does not reach the
     * other. The source's weekday list must not be null, or addAll throws.
     */
    public ScheduledPowerDetail(ScheduledPowerDetail clone) {
        bootTime = clone.getBootTime();
        shutdownTime = clone.getShutdownTime();
        weekDay = new ArrayList<>();
        weekDay.addAll(clone.getWeekDay());
        content = clone.getContent();
    }

    public String getBootTime() {
        return bootTime == null ? "" : bootTime;
    }

    public void setBootTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public String getShutdownTime() {
        return shutdownTime == null ? "" : shutdownTime;
    }

    public void setShutdownTime(String shutdownTime) {
        this.shutdownTime = shutdownTime;
    }

    public List<Integer> getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(List<Integer> weekDay) {
        this.weekDay = weekDay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * True only when both times are non-empty and at least one weekday is set. For example, both
     * times set with an empty weekday list is not enabled. weekDay must not be null here.
     */
    public boolean isEnable() {
        return !TextUtils.isEmpty(bootTime) && !TextUtils.isEmpty(shutdownTime) && !weekDay.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        ScheduledPowerDetail detail = (ScheduledPowerDetail) obj;
        // Compares the raw fields, so a null bootTime and an empty one are unequal, even though
        // getBootTime returns an empty string for both.
        return Objects.equals(bootTime, detail.bootTime) &&
                Objects.equals(shutdownTime, detail.shutdownTime) &&
                Objects.equals(weekDay, detail.weekDay) &&
                Objects.equals(content, detail.content);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(bootTime, shutdownTime, weekDay, content);
    }
}
