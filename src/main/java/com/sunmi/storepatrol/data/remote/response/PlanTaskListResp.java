package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.storepatrol.data.model.PlanTask;

import java.util.List;

/**
 * Payload of /api/patrol/plan/task/getList: one page of plan tasks and the total count.
 */
public class PlanTaskListResp {

    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("plan_task_list")
    private List<PlanTask> planTaskList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<PlanTask> getPlanTaskList() {
        return planTaskList;
    }
}
