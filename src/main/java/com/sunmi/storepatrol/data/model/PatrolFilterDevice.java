/*
 * A dropdown-menu entry, subclassing DropdownMenuNew.Model, that describes one device to filter
 * patrol results by. It is built from a LivePatrolDevice and can be passed as a Parcelable. The
 * constructor copies the device's fields except patrolCronjobFlag and patrolServiceStatus, and
 * stores deviceIcon under the name icon. The parcel form also carries the inherited isChecked
 * flag, so a menu selection survives being parceled and rebuilt. The reads in the parcel
 * constructor must match writeToParcel in order and type.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import sunmi.common.view.DropdownMenuNew;

public class PatrolFilterDevice extends DropdownMenuNew.Model implements Parcelable {
    private int deviceId;
    private String deviceName;
    private String sn;
    private String uid;
    private int companyId;
    private int shopId;
    private String model;
    private String binVersion;
    private long checkVersionTime;
    private int activeStatus;
    private String cdnAddress;
    private String icon;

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

    public String getIcon() {
        return icon;
    }


    /**
     * Takes a snapshot of the device's values, so later changes to the source object are not seen
     * here. isChecked is not set in this constructor.
     */
    public PatrolFilterDevice(LivePatrolDevice device) {
        this.deviceId = device.getDeviceId();
        this.deviceName = device.getDeviceName();
        this.sn = device.getSn();
        this.uid = device.getUid();
        this.companyId = device.getCompanyId();
        this.shopId = device.getShopId();
        this.model = device.getModel();
        this.binVersion = device.getBinVersion();
        this.checkVersionTime = device.getCheckVersionTime();
        this.activeStatus = device.getActiveStatus();
        this.cdnAddress = device.getCdnAddress();
        this.icon = device.getDeviceIcon();
    }

    /**
     * The read order matches writeToParcel. Note that isChecked sits between cdnAddress and icon,
     * so moving either field means moving it in both methods.
     */
    protected PatrolFilterDevice(Parcel in) {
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
        // Any nonzero byte counts as checked; writeToParcel writes only 1 or 0.
        isChecked = in.readByte() != 0;
        icon = in.readString();
    }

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
        // The boolean is stored as a single byte: 1 for checked and 0 for unchecked.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(icon);
    }

    /**
     * Android finds this static CREATOR by reflection to rebuild entries, so it must stay public
     * static final and keep this name.
     */
    public static final Creator<PatrolFilterDevice> CREATOR = new Creator<PatrolFilterDevice>() {
        @Override
        public PatrolFilterDevice createFromParcel(Parcel in) {
            return new PatrolFilterDevice(in);
        }

        @Override
        public PatrolFilterDevice[] newArray(int size) {
            return new PatrolFilterDevice[size];
        }
    };
}
