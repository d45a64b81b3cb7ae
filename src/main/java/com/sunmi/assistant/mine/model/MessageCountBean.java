package com.sunmi.assistant.mine.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unread messages of the signed-in user.
 */
public class MessageCountBean {

    @SerializedName("unread_count")
    private int unreadCount;
    @SerializedName("remind_unread_count")
    private int remindUnreadCount;
    /**
     * The message groups (device, service, system) with their kinds of messages.
     */
    @SerializedName("model_count_list")
    private List<ModelCountListBean> modelCountList;

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getRemindUnreadCount() {
        return remindUnreadCount;
    }

    public List<ModelCountListBean> getModelCountList() {
        return modelCountList;
    }

    public static class ModelCountListBean {
        @SerializedName("model_name")
        private String modelName;
        @SerializedName("unread_count")
        private int unreadCount;
        @SerializedName("children")
        private List<MsgCountChildren> children;

        public String getModelName() {
            return modelName;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public List<MsgCountChildren> getChildren() {
            return children;
        }
    }
}
