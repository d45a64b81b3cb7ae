package com.sunmi.ipc.face.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a group's faces and how many match in all.
 */
public class FaceListResp {

    @SerializedName("face_list")
    private List<Face> faceList;
    @SerializedName("total_count")
    private int totalCount;

    public List<Face> getFaceList() {
        return faceList;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
