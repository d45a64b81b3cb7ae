/*
 * Gson maps active_status into an int; a missing key reads as 0, the value the field's comment
 * lists as not activated.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * Pos设备基本信息
 */
public class PosOverviewResp {

    /**
     * 0：未激活（设备离线），1：在线
     */
    @SerializedName("active_status")
    private int activeStatus;

    public int getActiveStatus() {
        return activeStatus;
    }
}
