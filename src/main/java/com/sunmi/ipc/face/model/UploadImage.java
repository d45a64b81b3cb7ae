/*
 * Pairs a picked photo's file path with its upload state and passes both through a Parcel, so the
 * state travels with the path.
 */
package com.sunmi.ipc.face.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked photo waiting to be added to a face group, with its upload state.
 */
public class UploadImage implements Parcelable {

    /**
     * A new image starts in STATE_WAITING because an unset int field is 0; setState later moves it
     * to STATE_SUCCESS or STATE_FAILED.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;

    private final String file;
    private int state;

    public UploadImage(String file) {
        this.file = file;
    }

    /**
     * Reads the path and then the state, the order writeToParcel writes them; any change must be
     * made on both sides.
     */
    protected UploadImage(Parcel in) {
        file = in.readString();
        state = in.readInt();
    }

    public static final Creator<UploadImage> CREATOR = new Creator<UploadImage>() {
        @Override
        public UploadImage createFromParcel(Parcel in) {
            return new UploadImage(in);
        }

        @Override
        public UploadImage[] newArray(int size) {
            return new UploadImage[size];
        }
    };

    public String getFile() {
        return file;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file);
        dest.writeInt(state);
    }
}
