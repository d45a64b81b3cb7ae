package com.sunmi.assistant.mine.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息列表：一页消息和总条数
 */
public class MessageListBean {

    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("msg_list")
    private List<MsgListBean> msgList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<MsgListBean> getMsgList() {
        return msgList;
    }

    public static class MsgListBean {
        @SerializedName("msg_id")
        private int msgId;
        /**
         * 0 unread, 1 read
         */
        @SerializedName("receive_status")
        private int receiveStatus;
        /**
         * In seconds.
         */
        @SerializedName("receive_time")
        private long receiveTime;
        @SerializedName("title")
        private MsgTag titleTag;
        /**
         * The patrol screen the message's button opens (MsgPatrolLink) and the ids it needs.
         */
        @SerializedName("link_type")
        private String linkType;
        @SerializedName("task_id")
        private long taskId;
        @SerializedName("plan_task_id")
        private int planTaskId;
        @SerializedName("shop_id")
        private int shopId;
        @SerializedName("template_id")
        private int templateId;

        public int getMsgId() {
            return msgId;
        }

        public int getReceiveStatus() {
            return receiveStatus;
        }

        public long getReceiveTime() {
            return receiveTime;
        }

        public MsgTag getTitleTag() {
            return titleTag;
        }

        public String getLinkType() {
            return linkType;
        }

        public long getTaskId() {
            return taskId;
        }

        public int getPlanTaskId() {
            return planTaskId;
        }

        public int getShopId() {
            return shopId;
        }

        public int getTemplateId() {
            return templateId;
        }
    }
}
