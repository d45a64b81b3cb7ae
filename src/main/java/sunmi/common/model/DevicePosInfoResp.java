/*
 * Read-only Gson model of one device's basic info: serial number, model names, channel, image
 * path, activation state and owning shop. Only Gson fills the fields, since the class has no
 * setters and no constructor arguments; absent keys leave strings null and numbers 0.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

public class DevicePosInfoResp {

    @SerializedName("sn")
    private String sn;
    @SerializedName("model")
    private String model;
    @SerializedName("display_model")
    private String displayModel;
    @SerializedName("model_detail")
    private String modelDetail;
    @SerializedName("channel_id")
    private int channelId;
    @SerializedName("img_path")
    private String imgPath;
    /**
     * This is the raw integer from active_status, passed through without any interpretation here.
     */
    @SerializedName("active_status")
    private int activeStatus;
    @SerializedName("shop_id")
    private int shopId;

    public String getSn() {
        return sn;
    }

    public String getModel() {
        return model;
    }

    public String getDisplayModel() {
        return displayModel;
    }

    public String getModelDetail() {
        return modelDetail;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public int getShopId() {
        return shopId;
    }
}
