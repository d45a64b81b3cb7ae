/*
 * Describes one snapshot cron job of a shop: its name and type, image and video counts, last
 * change time and thumbnail, the SnapshotDevice entries it covers, and patrol service status
 * fields. Gson fills it from the JSON keys named in @SerializedName, or the ten-argument
 * constructor builds it in code. Either way it can then cross Android component boundaries as a
 * Parcelable, with the device list parcelled last as a typed list.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SnapshotTask implements Parcelable {
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("cronjob_id")
    private int cronjobId;
    @SerializedName("cronjob_name")
    private String cronjobName;
    @SerializedName("cronjob_type")
    private int cronjobType;
    @SerializedName("image_count")
    private int imageCount;
    @SerializedName("video_count")
    private int videoCount;
    @SerializedName("last_modify_time")
    private long lastModifyTime;
    @SerializedName("last_thumb_url")
    private String lastThumbUrl;
    @SerializedName("device_list")
    private List<SnapshotDevice> deviceList;
    @SerializedName("patrol_service_status")
    private int patrolServiceStatus;
    @SerializedName("patrol_service_active_duration")
    private long patrolServiceActiveDuration;
    @SerializedName("patrol_service_active_status")
    private int patrolServiceActiveStatus;

    public SnapshotTask() {
    }
    /**
     * Sets ten fields. patrolServiceStatus and patrolServiceActiveDuration stay 0, and
     * patrolServiceActiveStatus stays 0 until its setter is called. deviceList is stored as the
     * given reference, so later changes to the caller's list show through getDeviceList.
     */
    public SnapshotTask(int companyId, int shopId, int cronjobId, String cronjobName, int cronjobType, int imageCount, int videoCount, long lastModifyTime, String lastThumbUrl, List<SnapshotDevice> deviceList) {
        this.companyId = companyId;
        this.shopId = shopId;
        this.cronjobId = cronjobId;
        this.cronjobName = cronjobName;
        this.cronjobType = cronjobType;
        this.imageCount = imageCount;
        this.videoCount = videoCount;
        this.lastModifyTime = lastModifyTime;
        this.lastThumbUrl = lastThumbUrl;
        this.deviceList = deviceList;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public int getCronjobId() {
        return cronjobId;
    }

    public String getCronjobName() {
        return cronjobName;
    }

    public int getCronjobType() {
        return cronjobType;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public String getLastThumbUrl() {
        return lastThumbUrl;
    }

    public int getPatrolServiceStatus() {
        return patrolServiceStatus;
    }

    public long getPatrolServiceActiveDuration() {
        return patrolServiceActiveDuration;
    }

    /**
     * The only setter in the class; every other field changes solely through the constructors.
     */
    public void setPatrolServiceActiveStatus(int patrolServiceActiveStatus) {
        this.patrolServiceActiveStatus = patrolServiceActiveStatus;
    }

    public int getPatrolServiceActiveStatus() {
        return patrolServiceActiveStatus;
    }

    public List<SnapshotDevice> getDeviceList() {
        return deviceList;
    }

    /**
     * Order must match writeToParcel exactly. The device list comes last and is rebuilt with
     * SnapshotDevice.CREATOR; a null list, which writeTypedList writes as a -1 length, reads back
     * as null rather than empty.
     */
    protected SnapshotTask(Parcel in) {
        companyId = in.readInt();
        shopId = in.readInt();
        cronjobId = in.readInt();
        cronjobName = in.readString();
        cronjobType = in.readInt();
        imageCount = in.readInt();
        videoCount = in.readInt();
        lastModifyTime = in.readLong();
        lastThumbUrl = in.readString();
        patrolServiceStatus = in.readInt();
        patrolServiceActiveDuration = in.readLong();
        patrolServiceActiveStatus = in.readInt();
        deviceList = in.createTypedArrayList(SnapshotDevice.CREATOR);
    }

    /**
     * The three patrol service fields are written after lastThumbUrl and before the list, matching
     * the read side; any new field must go in at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(companyId);
        dest.writeInt(shopId);
        dest.writeInt(cronjobId);
        dest.writeString(cronjobName);
        dest.writeInt(cronjobType);
        dest.writeInt(imageCount);
        dest.writeInt(videoCount);
        dest.writeLong(lastModifyTime);
        dest.writeString(lastThumbUrl);
        dest.writeInt(patrolServiceStatus);
        dest.writeLong(patrolServiceActiveDuration);
        dest.writeInt(patrolServiceActiveStatus);
        dest.writeTypedList(deviceList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SnapshotTask> CREATOR = new Creator<SnapshotTask>() {
        @Override
        public SnapshotTask createFromParcel(Parcel in) {
            return new SnapshotTask(in);
        }

        @Override
        public SnapshotTask[] newArray(int size) {
            return new SnapshotTask[size];
        }
    };
}
