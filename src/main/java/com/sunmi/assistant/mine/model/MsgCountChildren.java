package com.sunmi.assistant.mine.model;

import com.google.gson.annotations.SerializedName;

/**
 * 消息中心：一类消息（如摄像头、巡店任务）的未读数和最近一条的时间
 */
public class MsgCountChildren {

    @SerializedName("model_id")
    private int modelId;
    @SerializedName("model_name")
    private String modelName;
    @SerializedName("unread_count")
    private int unreadCount;
    @SerializedName("remind_unread_count")
    private int remindUnreadCount;
    @SerializedName("last_receive_time")
    private long lastReceiveTime;

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getRemindUnreadCount() {
        return remindUnreadCount;
    }

    /**
     * In seconds.
     */
    public long getLastReceiveTime() {
        return lastReceiveTime;
    }
}
