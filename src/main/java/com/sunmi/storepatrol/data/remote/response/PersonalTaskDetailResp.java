/*
 * Read-only holder that Gson fills with one task's details; each field maps to a JSON key through
 * SerializedName and is exposed only through a getter. Keys missing from the JSON leave the
 * numbers at 0 and the strings and lists null. Callers must therefore null-check the lists and the
 * strings before use.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of api/patrol/task/getInfo: one task of any type (rectification, snapshot or evaluation)
 * with its flow records. Times are in seconds.
 */
public class PersonalTaskDetailResp {

    @SerializedName("task_type")
    private int taskType;
    @SerializedName("task_status")
    private int taskStatus;
    @SerializedName("media_type")
    private int mediaType;
    @SerializedName("mark_status")
    private int markStatus;
    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("create_user_id")
    private int createUserId;
    @SerializedName("create_user_name")
    private String createUserName;
    @SerializedName("current_user_id")
    private int currentUserId;
    @SerializedName("rectify_user_id")
    private int rectifyUserId;
    @SerializedName("rectify_user_name")
    private String rectifyUserName;
    @SerializedName("device_name")
    private String deviceName;
    /**
     * In seconds, so multiply by 1000 before passing it to millisecond APIs such as
     * java.util.Date.
     */
    @SerializedName("snapshot_time")
    private long snapshotTime;
    /**
     * In seconds as well; 0 when the key is absent.
     */
    @SerializedName("last_modify_time")
    private long lastModifyTime;
    @SerializedName("content")
    private String content;
    /**
     * Null, not empty, when pic_url_list is absent; the same holds for video_url_list.
     */
    @SerializedName("pic_url_list")
    private List<String> picUrlList;
    @SerializedName("video_url_list")
    private List<String> videoUrlList;
    @SerializedName("patrol_service_active_status")
    private int patrolServiceActiveStatus;
    /**
     * Read together with evaluateFullScore as a ratio; 45 of 50 is 90 percent. Check for a full
     * score of 0 before dividing.
     */
    @SerializedName("evaluate_score")
    private int evaluateScore;
    @SerializedName("evaluate_full_score")
    private int evaluateFullScore;
    /**
     * A subset of totalItemCount; 3 abnormal out of 10 total leaves 10 - 3 = 7 normal items.
     */
    @SerializedName("abnormal_item_count")
    private int abnormalItemCount;
    @SerializedName("total_item_count")
    private int totalItemCount;
    @SerializedName("time_duration")
    private long timeDuration;
    @SerializedName("template_name")
    private String templateName;
    /**
     * Flow records as TaskFlowListBean objects, in the order the JSON lists them; null when
     * absent.
     */
    @SerializedName("task_flow_list")
    private List<TaskFlowListBean> taskFlowList;

    public int getTaskType() {
        return taskType;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getMarkStatus() {
        return markStatus;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public int getCurrentUserId() {
        return currentUserId;
    }

    public int getRectifyUserId() {
        return rectifyUserId;
    }

    public String getRectifyUserName() {
        return rectifyUserName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getSnapshotTime() {
        return snapshotTime;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPicUrlList() {
        return picUrlList;
    }

    public List<String> getVideoUrlList() {
        return videoUrlList;
    }

    public int getPatrolServiceActiveStatus() {
        return patrolServiceActiveStatus;
    }

    public int getEvaluateScore() {
        return evaluateScore;
    }

    public int getEvaluateFullScore() {
        return evaluateFullScore;
    }

    public int getAbnormalItemCount() {
        return abnormalItemCount;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public long getTimeDuration() {
        return timeDuration;
    }

    public String getTemplateName() {
        return templateName;
    }

    public List<TaskFlowListBean> getTaskFlowList() {
        return taskFlowList;
    }
}
