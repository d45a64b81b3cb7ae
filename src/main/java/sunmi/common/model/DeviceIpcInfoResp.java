/*
 * Read-only holder that Gson fills with one device's details from JSON, mapping each key through
 * @SerializedName. There are no setters, so values change only when the JSON is parsed again.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

public class DeviceIpcInfoResp {

    @SerializedName("id")
    private int id;
    @SerializedName("uid")
    private String uid;
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("shop_id")
    private int shopId;
    /**
     * The integer fields default to 0 when their keys are missing.
     */
    @SerializedName("active_status")
    private int activeStatus;
    @SerializedName("model")
    private String model;
    @SerializedName("sn")
    private String sn;
    /**
     * The version and CDN address stay as the strings received, with no comparison or URL check
     * here.
     */
    @SerializedName("bin_version")
    private String binVersion;
    /**
     * Declared int, so a JSON number outside the int range makes Gson fail the parse instead of
     * truncating the value.
     */
    @SerializedName("check_version_time")
    private int checkVersionTime;
    @SerializedName("cdn_address")
    private String cdnAddress;

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public String getUid() {
        return uid;
    }

    public String getModel() {
        return model;
    }

    public String getBinVersion() {
        return binVersion;
    }

    public int getCheckVersionTime() {
        return checkVersionTime;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public String getCdnAddress() {
        return cdnAddress;
    }
}
