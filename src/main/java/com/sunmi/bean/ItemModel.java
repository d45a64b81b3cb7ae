package com.sunmi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One tile of the service page: its name, the tag that picks the click action (target_tag), the
 * target URL and the image (a URL from the cloud, or a local drawable for the default page).
 * new_status 1 shows the "new" badge until the tile is opened.
 */
public class ItemModel {

    @SerializedName("item_name")
    private String itemName;
    @SerializedName("item_tag")
    private String itemTag;
    @SerializedName("target_tag")
    private String targetTag;
    @SerializedName("target_url")
    private String targetUrl;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("new_status")
    private int newStatus;
    @SerializedName("h5_params")
    private String h5Params;
    @SerializedName("target_params")
    private TargetParams targetParams;
    private transient int imgId;

    public ItemModel(String itemName, String targetTag, int imgId, String targetUrl) {
        this.itemName = itemName;
        this.itemTag = targetTag;
        this.targetTag = targetTag;
        this.imgId = imgId;
        this.targetUrl = targetUrl;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemTag() {
        return itemTag;
    }

    public String getTargetTag() {
        return targetTag;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public int getImgId() {
        return imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(int newStatus) {
        this.newStatus = newStatus;
    }

    public String getH5Params() {
        return h5Params;
    }

    public TargetParams getTargetParams() {
        return targetParams;
    }

    public static class TargetParams {
        @SerializedName("id")
        private int id;

        public int getId() {
            return id;
        }
    }
}
