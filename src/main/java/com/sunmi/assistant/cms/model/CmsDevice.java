/*
 * Gson model for one screen device in the shop device list. It carries placement (company, shop,
 * orientation), software and hardware descriptors, pixel size, status codes and image URLs. All
 * fields are read-only after parsing, and keys missing from the JSON leave 0 or null.
 */
package com.sunmi.assistant.cms.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设备信息
 */
public class CmsDevice {
    @SerializedName("company_id")
    private int companyId;

    @SerializedName("shop_id")
    private int shopId;

    /**
     * Matches Constants.DIRECTION_PORTRAIT (1) and DIRECTION_LANDSCAPE (2).
     */
    @SerializedName("screen_direction")
    private int screenDirection;

    @SerializedName("device_name")
    private String deviceName; //设备名

    @SerializedName("app_version")
    private String appVersion; //app版本信息

    @SerializedName("system_version")
    private String systemVersion; //系统版本信息

    @SerializedName("brand")
    private String brand;// 品牌

    @SerializedName("model")
    private String model;//设备型号

    /**
     * Height and width are stored separately from screenDirection, so the code does not derive one
     * from the other.
     */
    @SerializedName("height")
    private int height;

    @SerializedName("width")
    private int width;

    /**
     * Compare with Constants.ACTIVE_ONLINE and ACTIVE_OFFLINE.
     */
    @SerializedName("active_status")
    private int activeStatus; // 1：在线 2：离线

    @SerializedName("play_status")
    private int playStatus;//播放状态 1：播放中 2：未播放

    /**
     * The JSON key telecast_status is mapped to a field with a different name, showStatus; compare
     * it with Constants.SHOW_NONEMPTY and SHOW_EMPTY.
     */
    @SerializedName("telecast_status")
    private int showStatus; //1、不为空 2、为空

    @SerializedName("sn")
    private String sn;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl; //小背景图

    @SerializedName("img_url")
    private String imgUrl;//大背景图

    public int getCompanyId() {
        return companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public int getScreenDirection() {
        return screenDirection;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public String getSn() {
        return sn;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
