/*
 * Read-only holder that Gson fills with one record, identified by uid, company, shop and sn, with
 * its text in content.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

public class DeviceDataPrinterReceiptInfo {

    @SerializedName("uid")
    private String uid;
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("sn")
    private String sn;
    /**
     * Kept as the raw string sent, with no parsing here.
     */
    @SerializedName("content")
    private String content;

    public String getUid() {
        return uid;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public String getSn() {
        return sn;
    }

    public String getContent() {
        return content;
    }
}
