/*
 * Holds a scheduled power strategy as a Gson-serialized body with a name, a detail and a device
 * list under the keys name, detail and msn_list. A new instance starts with the values 1 to 7 in
 * the detail's weekday list, while the copy constructor rebuilds the detail from a
 * ScheduledPowerResp. isEnable decides whether the strategy is filled in, and equals and hashCode
 * compare the same three fields.
 */
package com.sunmi.pos.data.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sunmi.pos.data.model.ScheduledPowerDetail;
import com.sunmi.pos.data.response.ScheduledPowerResp;

import java.util.ArrayList;
import java.util.Objects;

public class CreateScheduledPowerReq {

    //策略名称
    @SerializedName("name")
    protected String name;
    //策略详情
    @SerializedName("detail")
    protected ScheduledPowerDetail detail;
    //设备列表
    @SerializedName("msn_list")
    protected ArrayList<String> msnList = new ArrayList<>();

    /**
     * Seeds all seven weekday values 1 to 7, which assumes getWeekDay returns a mutable list that
     * is not null.
     */
    public CreateScheduledPowerReq() {
        this.detail = new ScheduledPowerDetail();
        this.detail.getWeekDay().add(1);
        this.detail.getWeekDay().add(2);
        this.detail.getWeekDay().add(3);
        this.detail.getWeekDay().add(4);
        this.detail.getWeekDay().add(5);
        this.detail.getWeekDay().add(6);
        this.detail.getWeekDay().add(7);
    }

    /**
     * The device ids are added to this instance's own list, so later edits here leave config's
     * list unchanged; addAll throws if config's list is null.
     */
    public CreateScheduledPowerReq(ScheduledPowerResp config) {
        this.name = config.getName();
        this.detail = new ScheduledPowerDetail(config.getDetail());
        this.msnList.addAll(config.getMsnList());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ScheduledPowerDetail getDetail() {
        return detail;
    }

    public void setDetail(ScheduledPowerDetail detail) {
        this.detail = detail;
    }

    public ArrayList<String> getMsnList() {
        return msnList;
    }

    public void setMsnList(ArrayList<String> msnList) {
        this.msnList = msnList;
    }

    /**
     * True only when the detail is enabled, the name is neither null nor empty and at least one
     * device is listed; for example, name "A" with no devices gives false.
     */
    public boolean isEnable() {
        return this.detail.isEnable()
                && !TextUtils.isEmpty(this.name)
                && !this.msnList.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a ScheduledPowerResp never equals a plain request
        // even when all three fields match.
        if (o == null || getClass() != o.getClass()) return false;
        CreateScheduledPowerReq config = (CreateScheduledPowerReq) o;
        return Objects.equals(this.name, config.name)
                && Objects.equals(detail, config.detail)
                && Objects.equals(msnList, config.msnList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, detail, msnList);
    }
}
