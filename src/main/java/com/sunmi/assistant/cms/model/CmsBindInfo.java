/*
 * Bind information for one CMS device. Gson fills the first group of fields from the bind-info
 * response. The caller sets mqttUserName, deviceName and direction before CmsApi.bind sends them.
 * The object is Parcelable so that it can travel between Android components.
 */
package com.sunmi.assistant.cms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * /api/cms/device/binding/getInfo 返回
 */
public class CmsBindInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, which reads the fields back in the order
     * writeToParcel writes them.
     */
    public static final Creator<CmsBindInfo> CREATOR = new Creator<CmsBindInfo>() {
        @Override
        public CmsBindInfo createFromParcel(Parcel in) {
            return new CmsBindInfo(in);
        }

        @Override
        public CmsBindInfo[] newArray(int size) {
            return new CmsBindInfo[size];
        }
    };
    @SerializedName("sn")
    private String sn;

    @SerializedName("model")
    private String model;

    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("bind_status")
    private int status;//1=绑定本公司其他门店、2=已绑定当前门店、3=绑定其他公司、4=未绑定、100-绑定成功 101-绑定失败 110-已绑定当前公司

    @SerializedName("is_private")
    private int type;

    @SerializedName("is_reach_limit")
    private int isReachLimit;

    @SerializedName("bind_limit")
    private int bindLimit;

    private String mqttUserName;
    private String deviceName;
    private int direction;

    public CmsBindInfo() {
    }

    /**
     * The read order must match writeToParcel exactly (three strings, four ints, two strings, one
     * int); a mismatch shifts every later field.
     */
    protected CmsBindInfo(Parcel in) {
        sn = in.readString();
        model = in.readString();
        imgUrl = in.readString();
        status = in.readInt();
        type = in.readInt();
        isReachLimit = in.readInt();
        bindLimit = in.readInt();
        mqttUserName = in.readString();
        deviceName = in.readString();
        direction = in.readInt();
    }

    public String getSn() {
        return sn;
    }

    public String getModel() {
        return model;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True only when is_private is exactly 1; a value of 0, 2 or a missing key gives false.
     */
    public boolean isPrivateDevice() {
        return type == 1;
    }

    /**
     * Compares to 1 as well; the raw int is kept so the parcel can round-trip it unchanged.
     */
    public boolean isReachLimit() {
        return isReachLimit == 1;
    }

    public int getBindLimit() {
        return bindLimit;
    }

    public String getMqttUserName() {
        return mqttUserName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDirection() {
        return direction;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMqttUserName(String mqttUserName) {
        this.mqttUserName = mqttUserName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(model);
        dest.writeString(imgUrl);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(isReachLimit);
        dest.writeInt(bindLimit);
        dest.writeString(mqttUserName);
        dest.writeString(deviceName);
        dest.writeInt(direction);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
