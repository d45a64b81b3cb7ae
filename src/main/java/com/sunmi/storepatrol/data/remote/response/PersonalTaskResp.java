/*
 * Gson target for one page of tasks. totalCount counts every task, while taskList holds only this
 * page, so the two differ whenever more pages remain. Both stay at their defaults (0 and null)
 * when their keys are absent.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of api/patrol/task/getList: one page of the user's tasks and the total count.
 */
public class PersonalTaskResp {

    @SerializedName("total_count")
    private int totalCount;
    /**
     * Null, not empty, when task_list is missing from the JSON.
     */
    @SerializedName("task_list")
    private List<TaskListBean> taskList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    /**
     * One row of the page. It has no setters, so its values are fixed once Gson has parsed them.
     */
    public static class TaskListBean {
        @SerializedName("task_id")
        private int taskId;
        @SerializedName("task_type")
        private int taskType;
        @SerializedName("task_status")
        private int taskStatus;
        @SerializedName("mark_status")
        private int markStatus;
        @SerializedName("read_status")
        private int readStatus;
        @SerializedName("shop_name")
        private String shopName;
        /**
         * In seconds.
         */
        @SerializedName("last_modify_time")
        private long lastModifyTime;

        public int getTaskId() {
            return taskId;
        }

        public int getTaskType() {
            return taskType;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public int getMarkStatus() {
            return markStatus;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public String getShopName() {
            return shopName;
        }

        public long getLastModifyTime() {
            return lastModifyTime;
        }
    }
}
