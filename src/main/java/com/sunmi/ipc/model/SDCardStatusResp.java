/*
 * Holds an SD card's status and its sizes, built directly or rebuilt from a Parcel.
 */
package com.sunmi.ipc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The camera's SD card: sd_status (0 none, 1 unformatted, 2 ready, 3 unrecognised) and its
 * sizes in MB.
 */
public class SDCardStatusResp implements Parcelable {

    private int sd_status;
    private long total;
    private long used;

    public SDCardStatusResp(int sd_status, long total, long used) {
        this.sd_status = sd_status;
        this.total = total;
        this.used = used;
    }

    /**
     * Reads an int and then two longs, the order writeToParcel writes them; a change to the type
     * or order must be made on both sides.
     */
    protected SDCardStatusResp(Parcel in) {
        sd_status = in.readInt();
        total = in.readLong();
        used = in.readLong();
    }

    /**
     * Compare this with 2 for a ready card; IpcManagerPresenter passes every other value to
     * showSdcardException.
     */
    public int getSd_status() {
        return sd_status;
    }

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sd_status);
        dest.writeLong(total);
        dest.writeLong(used);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SDCardStatusResp> CREATOR = new Creator<SDCardStatusResp>() {
        @Override
        public SDCardStatusResp createFromParcel(Parcel in) {
            return new SDCardStatusResp(in);
        }

        @Override
        public SDCardStatusResp[] newArray(int size) {
            return new SDCardStatusResp[size];
        }
    };
}
