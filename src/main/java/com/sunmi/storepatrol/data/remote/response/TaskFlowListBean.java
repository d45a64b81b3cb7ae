package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;

/**
 * One record of a task's flow: who did what and when. operate_task_status is 1 for initiate,
 * 2 for confirm and anything else for done; operate_time is in seconds.
 */
public class TaskFlowListBean {

    @SerializedName("operate_user_name")
    private String operateUserName;
    @SerializedName("operate_time")
    private long operateTime;
    @SerializedName("operate_task_status")
    private int operateTaskStatus;

    public String getOperateUserName() {
        return operateUserName;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public int getOperateTaskStatus() {
        return operateTaskStatus;
    }
}
