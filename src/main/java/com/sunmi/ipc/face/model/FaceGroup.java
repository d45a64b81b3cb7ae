/*
 * Holds one face group as Gson parses it from group_id, name, count and capacity, and carries it
 * between Android components as a Parcelable.
 */
package com.sunmi.ipc.face.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A face group of a shop (e.g. regular customers); holds at most capacity faces.
 */
public class FaceGroup implements Parcelable {

    @SerializedName("group_id")
    private int groupId;
    @SerializedName("name")
    private String name;
    @SerializedName("count")
    private int count;
    @SerializedName("capacity")
    private int capacity;

    /**
     * Reads the fields in the order writeToParcel writes them (int, string, int, int); changing
     * the order on one side and not the other shifts every later field.
     */
    protected FaceGroup(Parcel in) {
        groupId = in.readInt();
        name = in.readString();
        count = in.readInt();
        capacity = in.readInt();
    }

    /**
     * Lets Android rebuild single groups and arrays of groups from a Parcel; each element is read
     * through the Parcel constructor.
     */
    public static final Creator<FaceGroup> CREATOR = new Creator<FaceGroup>() {
        @Override
        public FaceGroup createFromParcel(Parcel in) {
            return new FaceGroup(in);
        }

        @Override
        public FaceGroup[] newArray(int size) {
            return new FaceGroup[size];
        }
    };

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getCapacity() {
        return capacity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(capacity);
    }
}
