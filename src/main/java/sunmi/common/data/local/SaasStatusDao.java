/*
 * LitePal row holding one shop's SaaS status for a company. The constructor copies the six values
 * of a SaasStatus and adds the company id passed beside it. getSaasStatus in CommonLocalDataSource
 * reads rows back by companyId and shopId and turns each one into a SaasStatus again. The setters
 * let a loaded row be changed field by field.
 */
package sunmi.common.data.local;

import androidx.annotation.NonNull;

import org.litepal.crud.LitePalSupport;

import sunmi.common.model.SaasStatus;

public class SaasStatusDao extends LitePalSupport {

    /**
     * Local queries filter on this field together with shopId, and the reader groups rows per
     * shop, so one shop may own several rows.
     */
    private int companyId;
    private int shopId;
    private String shopNo;
    private int importStatus;
    private int saasSource;
    private String saasName;
    private long authorizedTime;

    /**
     * saasStatus must not be null, since each of its values is read here when the row is built.
     */
    public SaasStatusDao(int companyId, @NonNull SaasStatus saasStatus) {
        this.companyId = companyId;
        this.shopId = saasStatus.getShopId();
        this.shopNo = saasStatus.getShopNo();
        this.importStatus = saasStatus.getImportStatus();
        this.saasSource = saasStatus.getSaasSource();
        this.saasName = saasStatus.getSaasName();
        this.authorizedTime = saasStatus.getAuthorizedTime();
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public int getImportStatus() {
        return importStatus;
    }

    public void setImportStatus(int importStatus) {
        this.importStatus = importStatus;
    }

    public int getSaasSource() {
        return saasSource;
    }

    public void setSaasSource(int saasSource) {
        this.saasSource = saasSource;
    }

    public String getSaasName() {
        return saasName;
    }

    public void setSaasName(String saasName) {
        this.saasName = saasName;
    }

    public long getAuthorizedTime() {
        return authorizedTime;
    }

    public void setAuthorizedTime(long authorizedTime) {
        this.authorizedTime = authorizedTime;
    }
}
