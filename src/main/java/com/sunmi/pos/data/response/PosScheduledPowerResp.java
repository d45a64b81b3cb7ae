/*
 * Gson response model for scheduled power state per device. sn_list holds one SnListBean per
 * serial with an is_support flag and a StrategyBean carrying the strategy code, name, switch
 * status and a ScheduledPowerDetail. Readers go from the list to each bean to its strategy, so
 * they must handle a null list or a null strategy when the JSON leaves them out. Every field has a
 * setter.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.pos.data.model.ScheduledPowerDetail;

import java.util.List;

public class PosScheduledPowerResp {

    @SerializedName("sn_list")
    private List<SnListBean> snList;

    public List<SnListBean> getSnList() {
        return snList;
    }

    public void setSnList(List<SnListBean> snList) {
        this.snList = snList;
    }

    public static class SnListBean {

        @SerializedName("sn")
        private String sn;
        @SerializedName("is_support")
        private int isSupport;
        @SerializedName("strategy")
        private StrategyBean strategy;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public int getIsSupport() {
            return isSupport;
        }

        public void setIsSupport(int isSupport) {
            this.isSupport = isSupport;
        }

        public StrategyBean getStrategy() {
            return strategy;
        }

        public void setStrategy(StrategyBean strategy) {
            this.strategy = strategy;
        }
    }

    public static class StrategyBean {

        @SerializedName("strategy_code")
        private String strategyCode;
        @SerializedName("name")
        private String name;
        @SerializedName("switch_status")
        private int switchStatus;
        @SerializedName("detail")
        private ScheduledPowerDetail detail;

        public String getStrategyCode() {
            return strategyCode;
        }

        public void setStrategyCode(String strategyCode) {
            this.strategyCode = strategyCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSwitchStatus() {
            return switchStatus;
        }

        public void setSwitchStatus(int switchStatus) {
            this.switchStatus = switchStatus;
        }

        public ScheduledPowerDetail getDetail() {
            return detail;
        }

        public void setDetail(ScheduledPowerDetail detail) {
            this.detail = detail;
        }
    }
}
