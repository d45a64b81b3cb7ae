/*
 * Gson model of a router's health report: a list of per-domain entries, each giving a domain type,
 * a delay and a quality value.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A router's network health: the delay to each kind of domain.
 */
public class HealthInfoBean {

    @SerializedName("net_delay_list")
    private List<NetDelayListBean> netDelayList;

    public List<NetDelayListBean> getNetDelayList() {
        return netDelayList;
    }

    public static class NetDelayListBean {
        @SerializedName("domain_type")
        private int domainType;
        /**
         * delay and quality have no SerializedName, so their JSON keys are the field names
         * themselves.
         */
        private int delay;
        private int quality;

        public int getDomainType() {
            return domainType;
        }

        public int getDelay() {
            return delay;
        }

        public int getQuality() {
            return quality;
        }
    }
}
