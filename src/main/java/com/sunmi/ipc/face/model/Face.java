/*
 * Holds one face as read from the cloud API's JSON, with Gson filling each field from the name in
 * its @SerializedName, and passes it between screens as a Parcelable extra.
 */
package com.sunmi.ipc.face.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A registered face: photo, person's details and visits (times in seconds).
 */
public class Face implements Parcelable {

    /**
     * Gender codes: FaceListActivity shows any other value, such as 0, as unknown.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    @SerializedName("face_id")
    private int faceId;
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("name")
    private String name;
    @SerializedName("id_number")
    private String idNumber;
    @SerializedName("gender")
    private int gender;
    @SerializedName("age")
    private int age;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("arrival_count")
    private int arrivalCount;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("last_arrival_time")
    private long lastArrivalTime;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field
     * means changing both, or later fields read the wrong bytes.
     */
    protected Face(Parcel in) {
        faceId = in.readInt();
        groupId = in.readInt();
        name = in.readString();
        idNumber = in.readString();
        gender = in.readInt();
        age = in.readInt();
        imgUrl = in.readString();
        arrivalCount = in.readInt();
        createTime = in.readLong();
        lastArrivalTime = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild a Face, or an array of them, when a parcel is read back.
     */
    public static final Creator<Face> CREATOR = new Creator<Face>() {
        @Override
        public Face createFromParcel(Parcel in) {
            return new Face(in);
        }

        @Override
        public Face[] newArray(int size) {
            return new Face[size];
        }
    };

    /**
     * The id sent for move and delete; Face keeps Object's equals, so lists compare faces by
     * instance, not by this id.
     */
    public int getFaceId() {
        return faceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getArrivalCount() {
        return arrivalCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastArrivalTime() {
        return lastArrivalTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString and readString carry null through unchanged.
        dest.writeInt(faceId);
        dest.writeInt(groupId);
        dest.writeString(name);
        dest.writeString(idNumber);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeString(imgUrl);
        dest.writeInt(arrivalCount);
        dest.writeLong(createTime);
        dest.writeLong(lastArrivalTime);
    }
}
