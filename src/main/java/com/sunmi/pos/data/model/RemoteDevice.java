/*
 * Model for one device in the remote-control list. Gson fills the server fields from their
 * snake_case names, while isChecked and isFail carry no serialized name and are changed through
 * setters. The whole object, local flags included, travels through a Parcel. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package com.sunmi.pos.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RemoteDevice implements Parcelable {

    /**
     * Reads sn, device name, model, active status, image url, the support flag, shop id, the two
     * local flags as bytes, and then the config flag. This order must mirror writeToParcel.
     */
    protected RemoteDevice(Parcel in) {
        sn = in.readString();
        deviceName = in.readString();
        model = in.readString();
        activeStatus = in.readInt();
        imgUrl = in.readString();
        isSupport = in.readInt();
        shopId = in.readInt();
        isChecked = in.readByte() != 0;
        isFail = in.readByte() != 0;
        isConfig = in.readInt();
    }

    public static final Creator<RemoteDevice> CREATOR = new Creator<RemoteDevice>() {
        @Override
        public RemoteDevice createFromParcel(Parcel in) {
            return new RemoteDevice(in);
        }

        @Override
        public RemoteDevice[] newArray(int size) {
            return new RemoteDevice[size];
        }
    };

    @SerializedName("sn")
    private String sn;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("model")
    private String model;
    @SerializedName("active_status")
    private int activeStatus;
    @SerializedName("img_url")
    private String imgUrl;
    /**
     * Kept as the server's int flag rather than a boolean, so callers compare the value themselves
     * through getIsSupport.
     */
    @SerializedName("is_supported")
    private int isSupport;
    @SerializedName("shop_id")
    private int shopId;
    /**
     * Local selection and failure flags without a serialized name. They start false on objects
     * built by Gson unless the JSON carries keys with these exact field names.
     */
    private boolean isChecked;
    private boolean isFail;

    /**
     * Unlike the other fields, this one has a getter but no setter, so it changes only through
     * deserialization or unparceling.
     */
    @SerializedName("is_config")
    private int isConfig;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(deviceName);
        dest.writeString(model);
        dest.writeInt(activeStatus);
        dest.writeString(imgUrl);
        dest.writeInt(isSupport);
        dest.writeInt(shopId);
        // The two local flags are written as a 0 or 1 byte, and the reader treats any nonzero byte
        // as true.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isFail ? 1 : 0));
        // The config flag is written last to match the last read in the Parcel constructor; a new
        // field must be added at the same position in both places.
        dest.writeInt(isConfig);
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public boolean isFail() {
        return isFail;
    }

    public void setFail(boolean fail) {
        this.isFail = fail;
    }

    public int getIsConfig() {
        return isConfig;
    }
}
