/*
 * Parses a list of snapshot groups, the total count, and three patrol service status values. The
 * total count and group list have setters, so callers can replace them after parsing, for example
 * to merge pages. The three service values are read-only.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.storepatrol.data.model.SnapshotGroup;

import java.util.List;

public class SnapshotListResp {

    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("patrol_service_status")
    private int patrolServiceStatus;
    @SerializedName("patrol_service_active_duration")
    private long patrolServiceActiveDuration;
    @SerializedName("patrol_service_active_status")
    private int patrolServiceActiveStatus;
    /**
     * Null when the JSON has no group_list. Unless setGroupList is called, the list is the one
     * Gson created.
     */
    @SerializedName("group_list")
    private List<SnapshotGroup> groupList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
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

    public List<SnapshotGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<SnapshotGroup> groupList) {
        this.groupList = groupList;
    }
}
