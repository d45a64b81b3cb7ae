/*
 * Holds an enable string and a mode string, mapped to JSON keys of the same names, and carries
 * them between Android components as a Parcelable. It can also be built from
 * MobileTcListResp.GlobalBean, a different class with the same simple name, by copying both
 * values.
 */
package com.sunmi.apmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GlobalBean implements Parcelable {

    @SerializedName("enable")
    private String enable;
    @SerializedName("mode")
    private String mode;

    public GlobalBean() {

    }

    /**
     * Copies only enable and mode from the response bean through its getters.
     */
    public GlobalBean(MobileTcListResp.GlobalBean bean) {
        this.enable = bean.getEnable();
        this.mode = bean.getMode();
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes enable before mode, and the Parcel constructor reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.enable);
        dest.writeString(this.mode);
    }

    protected GlobalBean(Parcel in) {
        this.enable = in.readString();
        this.mode = in.readString();
    }

    /**
     * Android rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GlobalBean> CREATOR = new Parcelable.Creator<GlobalBean>() {
        @Override
        public GlobalBean createFromParcel(Parcel source) {
            return new GlobalBean(source);
        }

        @Override
        public GlobalBean[] newArray(int size) {
            return new GlobalBean[size];
        }
    };
}
