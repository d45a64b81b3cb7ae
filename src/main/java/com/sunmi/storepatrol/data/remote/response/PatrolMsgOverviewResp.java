/*
 * Parses the patrol message overview. It has two counters of the same shape, one for tasks and one
 * for plan tasks, both using the nested TaskState. The setters on TaskState let callers change the
 * pending count or read status after parsing.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;

/**
 * @des Patrol overview information data class
 */
public class PatrolMsgOverviewResp {

    @SerializedName("task_stat")
    private TaskState taskState;
    @SerializedName("plan_task_stat")
    private TaskState planTaskState;

    public TaskState getTaskState() {
        return taskState;
    }

    public TaskState getPlanTaskState() {
        return planTaskState;
    }

    /**
     * Shared by both the task_stat and plan_task_stat entries. If a key is missing from the JSON,
     * the matching getter returns null.
     */
    public static class TaskState {
        @SerializedName("pending_count")
        private int pendingCount;
        @SerializedName("read_status")
        private int readStatus;

        public int getPendingCount() {
            return pendingCount;
        }

        public void setPendingCount(int pendingCount) {
            this.pendingCount = pendingCount;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }
    }
}
