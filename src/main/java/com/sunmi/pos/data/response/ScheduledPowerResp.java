/*
 * Adds strategy_code and switch_status to the create request fields, so a strategy from the server
 * can go straight into CreateScheduledPowerReq's copy constructor. equals checks the exact class,
 * so this never equals a plain request.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.pos.data.request.CreateScheduledPowerReq;

public class ScheduledPowerResp extends CreateScheduledPowerReq {

    @SerializedName("strategy_code")
    private String strategyCode;

    @SerializedName("switch_status")
    private int switchStatus;

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }
}
