/*
 * Extends the create request with strategy_code and shop_id_list, so an update body carries the
 * name, detail and device list plus the strategy to change.
 */
package com.sunmi.pos.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UpdateScheduledPowerReq extends CreateScheduledPowerReq {
    @SerializedName("strategy_code")
    private String strategyCode;
    @SerializedName("shop_id_list")
    private ArrayList<Integer> shopIdList;

    public UpdateScheduledPowerReq(CreateScheduledPowerReq config) {
        // super() fills a fresh detail with weekdays 1 to 7, but setDetail replaces it right
        // after; detail and device list end up shared with config by reference.
        super();
        this.setDetail(config.getDetail());
        this.setName(config.getName());
        this.setMsnList(config.getMsnList());
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public void setShopIdList(ArrayList<Integer> shopIdList) {
        this.shopIdList = shopIdList;
    }
}
