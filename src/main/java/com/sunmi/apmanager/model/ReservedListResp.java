/*
 * Gson model for a reply whose "reserved_ip_list" holds entries pairing an IP with a MAC, a note,
 * an index and an enabled flag. Only the entry type is Parcelable, so single entries or lists of
 * them can be passed between components while the outer wrapper stays JSON-only.
 */
package com.sunmi.apmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReservedListResp {
    @SerializedName("reserved_ip_list")
    private List<ReservedIpBean> reservedIpList;

    public List<ReservedIpBean> getReservedIpList() {
        return reservedIpList;
    }

    public void setReservedIpList(List<ReservedIpBean> reservedIpList) {
        this.reservedIpList = reservedIpList;
    }

    public static class ReservedIpBean implements Parcelable {

        @SerializedName("index")
        private int index;
        @SerializedName("enable")
        private boolean enable;
        @SerializedName("ip")
        private String ip;
        @SerializedName("mac")
        private String mac;
        @SerializedName("note")
        private String note;

        /**
         * This no-argument constructor lets code build an entry by hand and fill it with the
         * setters, and Gson can also use it when decoding.
         */
        public ReservedIpBean() {
        }

        ReservedIpBean(Parcel in) {
            index = in.readInt();
            // The flag travels as one byte: writeToParcel sends 1 for true and 0 for false, and
            // any non-zero byte reads back as true, so 1 gives true and 0 gives false.
            enable = in.readByte() != 0;
            ip = in.readString();
            mac = in.readString();
            note = in.readString();
        }

        /**
         * Writes index, the flag byte, ip, mac and note, the same order the Parcel constructor
         * reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(index);
            dest.writeByte((byte) (enable ? 1 : 0));
            dest.writeString(ip);
            dest.writeString(mac);
            dest.writeString(note);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ReservedIpBean> CREATOR = new Creator<ReservedIpBean>() {
            @Override
            public ReservedIpBean createFromParcel(Parcel in) {
                return new ReservedIpBean(in);
            }

            @Override
            public ReservedIpBean[] newArray(int size) {
                return new ReservedIpBean[size];
            }
        };
    }
}
