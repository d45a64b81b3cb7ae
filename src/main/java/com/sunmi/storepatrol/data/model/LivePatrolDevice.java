/*
 * Holds one device record that Gson fills from JSON, using the keys named in each @SerializedName,
 * and that can be passed between Android components as a Parcelable. There are only getters, so
 * once a record is parsed or rebuilt from a parcel its values are not changed through this class.
 * The parcel constructor and writeToParcel must handle the same fields in the same order and with
 * the same types, because a Parcel stores bare values with no field names. PatrolFilterDevice's
 * constructor copies most of these values into a dropdown filter entry.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LivePatrolDevice implements Parcelable {
    /**
     * The JSON key is "id", not "device_id", so renaming the key here changes which value Gson
     * reads.
     */
    @SerializedName("id") private int deviceId;
    @SerializedName("device_name") private String deviceName;
    @SerializedName("sn") private String sn;
    @SerializedName("uid") private String uid;
    @SerializedName("company_id") private int companyId;
    @SerializedName("shop_id") private int shopId;
    @SerializedName("model") private String model;
    @SerializedName("bin_version") private String binVersion;
    /**
     * This is a long, so it is read and written with readLong and writeLong, not readInt and
     * writeInt.
     */
    @SerializedName("check_version_time") private long checkVersionTime;
    @SerializedName("active_status") private int activeStatus;
    @SerializedName("cdn_address") private String cdnAddress;
    @SerializedName("device_icon") private String deviceIcon;
    @SerializedName("patrol_cronjob_flag") private int patrolCronjobFlag;
    @SerializedName("patrol_service_status")
    private int patrolServiceStatus;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSn() {
        return sn;
    }

    public String getUid() {
        return uid;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public String getModel() {
        return model;
    }

    public String getBinVersion() {
        return binVersion;
    }

    public long getCheckVersionTime() {
        return checkVersionTime;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public String getCdnAddress() {
        return cdnAddress;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public int getPatrolCronjobFlag() {
        return patrolCronjobFlag;
    }

    public int getPatrolServiceStatus() {
        return patrolServiceStatus;
    }


    /**
     * Gson fills the fields after construction, and any field whose key is missing from the JSON
     * keeps its Java default: 0 for numbers and null for strings.
     */
    public LivePatrolDevice() {
    }

    /**
     * The reads mirror writeToParcel exactly: int, three strings, two ints, two strings, long,
     * int, two strings, two ints. A new field must go at the same position in both methods, or
     * every later value is read from the wrong slot.
     */
    protected LivePatrolDevice(Parcel in) {
        deviceId = in.readInt();
        deviceName = in.readString();
        sn = in.readString();
        uid = in.readString();
        companyId = in.readInt();
        shopId = in.readInt();
        model = in.readString();
        binVersion = in.readString();
        checkVersionTime = in.readLong();
        activeStatus = in.readInt();
        cdnAddress = in.readString();
        deviceIcon = in.readString();
        patrolCronjobFlag = in.readInt();
        patrolServiceStatus = in.readInt();
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
        dest.writeString(deviceName);
        dest.writeString(sn);
        dest.writeString(uid);
        dest.writeInt(companyId);
        dest.writeInt(shopId);
        dest.writeString(model);
        dest.writeString(binVersion);
        dest.writeLong(checkVersionTime);
        dest.writeInt(activeStatus);
        dest.writeString(cdnAddress);
        dest.writeString(deviceIcon);
        dest.writeInt(patrolCronjobFlag);
        dest.writeInt(patrolServiceStatus);
    }

    /**
     * Android finds this static CREATOR field by reflection to rebuild instances, so it must stay
     * public static final and keep this name.
     */
    public static final Creator<LivePatrolDevice> CREATOR = new Creator<LivePatrolDevice>() {
        @Override
        public LivePatrolDevice createFromParcel(Parcel in) {
            return new LivePatrolDevice(in);
        }

        @Override
        public LivePatrolDevice[] newArray(int size) {
            return new LivePatrolDevice[size];
        }
    };
}
