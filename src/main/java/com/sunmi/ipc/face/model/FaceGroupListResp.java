/*
 * Wraps the group_list array of a face group reply; Gson leaves the list null when the reply lacks
 * that key.
 */
package com.sunmi.ipc.face.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A shop's face groups.
 */
public class FaceGroupListResp {

    @SerializedName("group_list")
    private List<FaceGroup> groupList;

    public List<FaceGroup> getGroupList() {
        return groupList;
    }
}
