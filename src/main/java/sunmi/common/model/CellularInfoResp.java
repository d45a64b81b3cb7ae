/*
 * Holds a cellular card response that Gson fills from JSON by mapping each snake_case key through
 * @SerializedName onto a field. Callers then read or overwrite the values through plain getters
 * and setters, with no checks or derived values.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CellularInfoResp {

    /**
     * Stays null when the JSON has no rateplan_list key, because no default list is created, so
     * callers must check before iterating.
     */
    @SerializedName("rateplan_list")
    private List<RatePlanInfo> rateplanList;
    /**
     * The status, supplier, certification and speed-limit values stay integer codes as sent. A
     * missing key leaves 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("card_status")
    private int cardStatus;
    @SerializedName("card_supplier")
    private int cardSupplier;
    /**
     * Quota and used flow are doubles, so fractional amounts survive parsing. Nothing here
     * compares them or works out a remainder.
     */
    @SerializedName("total_quota_flow")
    private double totalQuotaFlow;
    @SerializedName("total_used_flow")
    private double totalUsedFlow;
    @SerializedName("is_certification")
    private int isCertification;
    @SerializedName("limit_speed")
    private int limitSpeed;

    public List<RatePlanInfo> getRateplanList() {
        return rateplanList;
    }

    public void setRateplanList(List<RatePlanInfo> rateplanList) {
        this.rateplanList = rateplanList;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getCardSupplier() {
        return cardSupplier;
    }

    public void setCardSupplier(int cardSupplier) {
        this.cardSupplier = cardSupplier;
    }

    public double getTotalQuotaFlow() {
        return totalQuotaFlow;
    }

    public void setTotalQuotaFlow(double totalQuotaFlow) {
        this.totalQuotaFlow = totalQuotaFlow;
    }

    public double getTotalUsedFlow() {
        return totalUsedFlow;
    }

    public void setTotalUsedFlow(double totalUsedFlow) {
        this.totalUsedFlow = totalUsedFlow;
    }

    public int getIsCertification() {
        return isCertification;
    }

    public void setIsCertification(int isCertification) {
        this.isCertification = isCertification;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }
}
