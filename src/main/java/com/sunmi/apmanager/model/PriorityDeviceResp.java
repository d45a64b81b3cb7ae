/*
 * Models a reply holding a "white_list" of device entries, each a MAC, an integer index and a
 * name, and lets the whole list travel between Android components as a Parcelable. The outer
 * object writes the list with writeTypedList and reads it back with createTypedArrayList using
 * WhiteListBean.CREATOR. Every entry therefore goes through WhiteListBean's own writeToParcel and
 * Parcel constructor.
 */
package com.sunmi.apmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PriorityDeviceResp implements Parcelable {

    @SerializedName("white_list")
    private List<WhiteListBean> whiteList;

    protected PriorityDeviceResp(Parcel in) {
        // createTypedArrayList builds a new ArrayList, calling WhiteListBean.CREATOR once per
        // entry, and a list written as null comes back null rather than empty.
        whiteList = in.createTypedArrayList(WhiteListBean.CREATOR);
    }

    public static final Creator<PriorityDeviceResp> CREATOR = new Creator<PriorityDeviceResp>() {
        @Override
        public PriorityDeviceResp createFromParcel(Parcel in) {
            return new PriorityDeviceResp(in);
        }

        @Override
        public PriorityDeviceResp[] newArray(int size) {
            return new PriorityDeviceResp[size];
        }
    };

    public List<WhiteListBean> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<WhiteListBean> whiteList) {
        this.whiteList = whiteList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the size and then each entry without its class name, which is why
        // the reader must be given the concrete CREATOR.
        dest.writeTypedList(whiteList);
    }

    public static class WhiteListBean implements Parcelable {

        @SerializedName("mac")
        private String mac;
        @SerializedName("index")
        private int index;
        @SerializedName("name")
        private String name;

        /**
         * The field order mac, index, name must match writeToParcel. index comes from a JSON
         * number and stays an int, so a reply without that key gives 0.
         */
        protected WhiteListBean(Parcel in) {
            mac = in.readString();
            index = in.readInt();
            name = in.readString();
        }

        public static final Creator<WhiteListBean> CREATOR = new Creator<WhiteListBean>() {
            @Override
            public WhiteListBean createFromParcel(Parcel in) {
                return new WhiteListBean(in);
            }

            @Override
            public WhiteListBean[] newArray(int size) {
                return new WhiteListBean[size];
            }
        };

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mac);
            dest.writeInt(this.index);
            dest.writeString(this.name);
        }
    }
}
