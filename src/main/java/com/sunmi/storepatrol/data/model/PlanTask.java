/*
 * A Gson model for one plan task as returned in JSON, with each field bound to the snake_case key
 * named in its @SerializedName. Most fields have getter and setter pairs, so callers can change a
 * task after parsing. taskExpiredTime and the four service and binding fields at the end have
 * getters only, so their values come only from the JSON. Keys missing from the JSON leave Java
 * defaults, 0 for numbers and null for strings, so a 0 here cannot be told apart from an absent
 * value.
 */
package com.sunmi.storepatrol.data.model;

import com.google.gson.annotations.SerializedName;

public class PlanTask {
    /**
     * plan_task_id, task_id and plan_id are three separate keys, held in three separate fields;
     * one cannot stand in for another.
     */
    @SerializedName("plan_task_id") private int planTaskId;
    /**
     * This is an int, so Gson rejects a JSON number outside the int range while parsing.
     * taskExpiredTime, below, is a long instead.
     */
    @SerializedName("create_time") private int createTime;
    @SerializedName("inspection_user_name") private String inspectionUserName;
    @SerializedName("inspection_user_phone") private String inspectionUserPhone;
    @SerializedName("shop_id") private int shopId;
    @SerializedName("shop_name") private String shopName;
    /**
     * Like createTime and timeDuration, this is an int and has the same int range limit on
     * parsing.
     */
    @SerializedName("inspection_time") private int inspectionTime;
    @SerializedName("time_duration") private int timeDuration;
    @SerializedName("plan_task_type") private int planTaskType;
    @SerializedName("plan_task_status") private int planTaskStatus;
    @SerializedName("task_id") private int taskId;
    @SerializedName("plan_id") private int planId;
    /**
     * This id is held as a String, while the other ids in this class are ints, so compare it as
     * text, not as a number.
     */
    @SerializedName("inspection_user_id") private String inspectionUserId;
    @SerializedName("plan_name") private String planName;
    @SerializedName("template_id") private int templateId;
    @SerializedName("template_name") private String templateName;
    /**
     * This is a long and has no setter, so it changes only when the task is parsed again.
     */
    @SerializedName("task_expired_time") private long taskExpiredTime;

    /**
     * This field and the three below it are read-only to callers and are filled only by Gson.
     */
    @SerializedName("user_bind_status") private int userBindStatus;
    @SerializedName("patrol_service_status") private int patrolServiceStatus;
    @SerializedName("patrol_service_active_status") private int patrolServiceActiveStatus;
    /**
     * This is a long, unlike the int time and duration fields above, so it can hold values beyond
     * the int range.
     */
    @SerializedName("patrol_service_active_duration") private long patrolServiceActiveDuration;

    public int getPlanTaskId() {
        return planTaskId;
    }

    public void setPlanTaskId(int planTaskId) {
        this.planTaskId = planTaskId;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getInspectionUserName() {
        return inspectionUserName;
    }

    public void setInspectionUserName(String inspectionUserName) {
        this.inspectionUserName = inspectionUserName;
    }

    public String getInspectionUserPhone() {
        return inspectionUserPhone;
    }

    public void setInspectionUserPhone(String inspectionUserPhone) {
        this.inspectionUserPhone = inspectionUserPhone;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getInspectionTime() {
        return inspectionTime;
    }

    public void setInspectionTime(int inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public int getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(int timeDuration) {
        this.timeDuration = timeDuration;
    }

    public int getPlanTaskType() {
        return planTaskType;
    }

    public void setPlanTaskType(int planTaskType) {
        this.planTaskType = planTaskType;
    }

    public int getPlanTaskStatus() {
        return planTaskStatus;
    }

    public void setPlanTaskStatus(int planTaskStatus) {
        this.planTaskStatus = planTaskStatus;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getInspectionUserId() {
        return inspectionUserId;
    }

    public void setInspectionUserId(String inspectionUserId) {
        this.inspectionUserId = inspectionUserId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public long getTaskExpiredTime() {
        return taskExpiredTime;
    }

    public int getPatrolServiceStatus() {
        return patrolServiceStatus;
    }

    public long getPatrolServiceActiveDuration() {
        return patrolServiceActiveDuration;
    }

    public int getPatrolServiceActiveStatus() {
        return patrolServiceActiveStatus;
    }

    public int getUserBindStatus() {
        return userBindStatus;
    }
}
