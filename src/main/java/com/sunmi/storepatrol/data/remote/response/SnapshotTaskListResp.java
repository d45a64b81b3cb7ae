package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.storepatrol.data.model.SnapshotTask;

import java.util.List;

/**
 * Payload of api/patrol/cronjob/report/getList: the snapshot cron jobs of one shop.
 */
public class SnapshotTaskListResp {

    @SerializedName("report_list")
    private List<SnapshotTask> reportList;

    public List<SnapshotTask> getReportList() {
        return reportList;
    }
}
