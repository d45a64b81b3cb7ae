/*
 * Holds a blacklist that arrives as JSON under black_list, each entry a MAC, a time string, an
 * index and a name, and makes both the list and its entries Parcelable. The outer class parcels
 * the list through typed list calls that defer to each entry's own writeToParcel and CREATOR, so
 * each level must keep its writer and reader in the same order.
 */
package com.sunmi.apmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: BlacklistResp：黑名单列表
 */

public class BlacklistResp implements Parcelable {

    @SerializedName("black_list")
    private List<BlackListBean> blackList;

    /**
     * Reads the list back with the entry CREATOR, matching the single writeTypedList call in
     * writeToParcel.
     */
    protected BlacklistResp(Parcel in) {
        blackList = in.createTypedArrayList(BlackListBean.CREATOR);
    }

    public static final Creator<BlacklistResp> CREATOR = new Creator<BlacklistResp>() {
        @Override
        public BlacklistResp createFromParcel(Parcel in) {
            return new BlacklistResp(in);
        }

        @Override
        public BlacklistResp[] newArray(int size) {
            return new BlacklistResp[size];
        }
    };

    public List<BlackListBean> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<BlackListBean> blackList) {
        this.blackList = blackList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(blackList);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One blacklisted device; its parcel order is mac, time, index, then name, and the constructor
     * and writeToParcel must keep that order.
     */
    public static class BlackListBean implements Parcelable {

        @SerializedName("mac")
        private String mac;
        @SerializedName("time")
        private String time;
        @SerializedName("index")
        private int index;
        @SerializedName("name")
        private String name;

        /**
         * Reads two strings, then the int, then the last string, in writeToParcel's order; moving
         * the readInt would misread index and every field after it.
         */
        protected BlackListBean(Parcel in) {
            mac = in.readString();
            time = in.readString();
            index = in.readInt();
            name = in.readString();
        }

        public static final Creator<BlackListBean> CREATOR = new Creator<BlackListBean>() {
            @Override
            public BlackListBean createFromParcel(Parcel in) {
                return new BlackListBean(in);
            }

            @Override
            public BlackListBean[] newArray(int size) {
                return new BlackListBean[size];
            }
        };

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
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
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mac);
            dest.writeString(time);
            dest.writeInt(index);
            dest.writeString(name);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
