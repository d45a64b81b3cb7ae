/*
 * Holds one shop's SaaS authorisation. It is filled either by Gson from a response or from a
 * SaasStatusDao row through the copying constructor. Both paths set the same six fields, and the
 * class has no setters, so an instance does not change after construction.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import sunmi.common.data.local.SaasStatusDao;

/**
 * SaaS authorisation of one shop. importStatus 2 means the shop's orders are imported.
 */
public class SaasStatus {

    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("shop_no")
    private String shopNo;
    @SerializedName("import_status")
    private int importStatus;
    @SerializedName("saas_source")
    private int saasSource;
    @SerializedName("saas_name")
    private String saasName;
    @SerializedName("authorized_time")
    private long authorizedTime;

    /**
     * Empty, for Gson and for LitePal when it reads SaasStatusDao rows.
     */
    public SaasStatus() {
    }

    /**
     * Copies every field of the stored row, so a cached status reads the same as one parsed from a
     * response. A null dao throws NullPointerException.
     */
    public SaasStatus(SaasStatusDao dao) {
        this.shopId = dao.getShopId();
        this.shopNo = dao.getShopNo();
        this.importStatus = dao.getImportStatus();
        this.saasSource = dao.getSaasSource();
        this.saasName = dao.getSaasName();
        this.authorizedTime = dao.getAuthorizedTime();
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopNo() {
        return shopNo;
    }

    public int getImportStatus() {
        return importStatus;
    }

    public int getSaasSource() {
        return saasSource;
    }

    public String getSaasName() {
        return saasName;
    }

    public long getAuthorizedTime() {
        return authorizedTime;
    }
}
