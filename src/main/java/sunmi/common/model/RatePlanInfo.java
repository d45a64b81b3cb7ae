/*
 * Read-only Gson model of a rate plan. It holds the plan name, quota and used amounts as doubles,
 * type and status codes, agreement start and end, remaining time and flow type. It only stores
 * values, and no method compares usage against quota.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

public class RatePlanInfo {
    @SerializedName("rateplan_name")
    private String rateplanName;
    /**
     * No unit is declared here for quota_flow or used_flow, and both default to 0.0 when missing.
     */
    @SerializedName("quota_flow")
    private double quotaFlow;
    @SerializedName("used_flow")
    private double usedFlow;
    @SerializedName("rateplan_type")
    private int rateplanType;
    /**
     * The three time fields are longs copied as sent; this class applies no unit or time zone to
     * them.
     */
    @SerializedName("agreement_started_at")
    private long agreementStartedAt;
    @SerializedName("agreement_ended_at")
    private long agreementEndedAt;
    @SerializedName("rateplan_remaining_time")
    private long rateplanRemainingTime;
    @SerializedName("rateplan_status")
    private int rateplanStatus;
    @SerializedName("flow_type")
    private int flowType;

    public String getRateplanName() {
        return rateplanName;
    }

    public double getQuotaFlow() {
        return quotaFlow;
    }

    public double getUsedFlow() {
        return usedFlow;
    }

    public int getRateplanType() {
        return rateplanType;
    }

    public long getAgreementStartedAt() {
        return agreementStartedAt;
    }

    public long getAgreementEndedAt() {
        return agreementEndedAt;
    }

    public long getRateplanRemainingTime() {
        return rateplanRemainingTime;
    }

    public int getRateplanStatus() {
        return rateplanStatus;
    }

    public int getFlowType() {
        return flowType;
    }
}
