/*
 * Holds one snapshot (image, video and thumbnail URLs, capture time, mark and task state) as Gson
 * reads it from the JSON keys named in @SerializedName. It also carries a device id and name that
 * setDevice fills in. setComplete and copyFrom change that state after loading. Instances move
 * between Android components as a Parcelable whose write and read order must match field for
 * field, and equality and hashing use snapshotId alone.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SnapshotMedia implements Parcelable {

    @SerializedName("task_id")
    private long  taskId;
    @SerializedName("snapshot_id")
    private long  snapshotId;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("thumb_url")
    private String thumbUrl;
    @SerializedName("mark_status")
    private int markStatus;
    @SerializedName("task_status")
    private int taskStatus;//巡查状态，0-未巡查，1-已巡查
    @SerializedName("snapshot_time")
    private long    snapshotTime;
    private int deviceId;
    private String deviceName;

    public SnapshotMedia() {
    }

    /**
     * Overwrites every field, device fields included, with the values held by data; a null data
     * throws NullPointerException at the first getter call.
     */
    public void copyFrom(SnapshotMedia data) {
        taskId = data.getTaskId();
        snapshotId = data.getSnapshotId();
        imageUrl = data.getImageUrl();
        videoUrl = data.getVideoUrl();
        thumbUrl = data.getThumbUrl();
        markStatus = data.getMarkStatus();
        taskStatus = data.getTaskStatus();
        snapshotTime = data.getSnapshotTime();
        deviceId = data.getDeviceId();
        deviceName = data.getDeviceName();
    }

    public void setDevice(int deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    /**
     * Records a finished patrol: taskStatus becomes 1 whatever it held, and the given mark status
     * and task id replace the old ones, while snapshotId, the URLs and the device stay as they
     * were.
     */
    public void setComplete(int markStatus, long taskId) {
        taskStatus = 1;
        this.markStatus = markStatus;
        this.taskId = taskId;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getSnapshotId() {
        return snapshotId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getMarkStatus() {
        return markStatus;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public long getSnapshotTime() {
        return snapshotTime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Two media with the same snapshotId are equal even when their task, mark or device fields
     * differ, so list lookups such as indexOf or contains match by id only.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SnapshotMedia media = (SnapshotMedia) o;
        return snapshotId == media.snapshotId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(snapshotId);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one method must go in at
     * the same place in the other, or every later value is read from the wrong slot.
     */
    protected SnapshotMedia(Parcel in) {
        taskId = in.readLong();
        snapshotId = in.readLong();
        imageUrl = in.readString();
        videoUrl = in.readString();
        thumbUrl = in.readString();
        markStatus = in.readInt();
        taskStatus = in.readInt();
        snapshotTime = in.readLong();
        deviceId = in.readInt();
        deviceName = in.readString();
    }

    public static final Creator<SnapshotMedia> CREATOR = new Creator<SnapshotMedia>() {
        @Override
        public SnapshotMedia createFromParcel(Parcel in) {
            return new SnapshotMedia(in);
        }

        @Override
        public SnapshotMedia[] newArray(int size) {
            return new SnapshotMedia[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeLong(snapshotId);
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeString(thumbUrl);
        dest.writeInt(markStatus);
        dest.writeInt(taskStatus);
        dest.writeLong(snapshotTime);
        dest.writeInt(deviceId);
        dest.writeString(deviceName);
    }
}
