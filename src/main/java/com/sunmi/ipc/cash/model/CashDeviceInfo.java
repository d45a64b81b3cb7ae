/*
 * Holds one cash device's details for passing between Android components as a Parcelable.
 * setServiceInfo fills the identity fields and service snapshot URL from a ServiceResp.Info, and
 * setServiceCount fills the audit counts and cash snapshot URL from a CashVideoCount. The two sets
 * of fields do not overlap, so counts can be merged in after the info without losing anything.
 * Equality uses only deviceId. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.sunmi.ipc.cash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sunmi.ipc.model.CashVideoCount;

import java.util.Objects;

import sunmi.common.model.ServiceResp;

public class CashDeviceInfo implements Parcelable {

    /**
     * Sole key for equals and hashCode, so it identifies the device in sets, maps and list
     * lookups.
     */
    private int deviceId;
    private String deviceSn;
    private String deviceName;
    private String deviceModel;
    private String serviceSnapshotUrl;


    /**
     * These fields stay at 0, null or false until setServiceCount or the individual setters fill
     * them.
     */
    private int auditSourceId;
    private int totalCount;
    private int abnormalVideoCount;
    private int abnormalBehaviorCount;
    private String cashSnapshotUrl;
    private boolean isCashGuard;


    public CashDeviceInfo() {
    }

    public CashDeviceInfo(ServiceResp.Info info) {
        setServiceInfo(info);
    }

    /**
     * Overwrites all five identity and snapshot fields at once; info must not be null.
     */
    public void setServiceInfo(ServiceResp.Info info) {
        deviceId = info.getDeviceId();
        deviceSn = info.getDeviceSn();
        deviceName = info.getDeviceName();
        deviceModel = info.getDeviceModel();
        serviceSnapshotUrl = info.getImgUrl();
    }

    /**
     * Leaves the identity fields untouched, so the counts of an already-built device can be
     * refreshed without rebuilding it.
     */
    public void setServiceCount(CashVideoCount count) {
        auditSourceId = count.getAuditSourceId();
        totalCount = count.getTotalCount();
        abnormalVideoCount = count.getAbnormalVideoCount();
        abnormalBehaviorCount = count.getAbnormalBehaviorVideoCount();
        cashSnapshotUrl = count.getScreenshotAddress();
    }

    public void setAuditSourceId(int auditSourceId) {
        this.auditSourceId = auditSourceId;
    }

    public void setCashGuard(boolean cashGuard) {
        isCashGuard = cashGuard;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getAuditSourceId() {
        return auditSourceId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAbnormalVideoCount() {
        return abnormalVideoCount;
    }

    public int getAbnormalBehaviorCount() {
        return abnormalBehaviorCount;
    }

    public String getServiceSnapshotUrl() {
        return serviceSnapshotUrl;
    }

    public String getCashSnapshotUrl() {
        return cashSnapshotUrl;
    }

    public boolean isCashGuard() {
        return isCashGuard;
    }

    /**
     * Two instances with the same deviceId but different counts or URLs compare equal, for example
     * an older and a refreshed copy of one device.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CashDeviceInfo that = (CashDeviceInfo) obj;
        return deviceId == that.deviceId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId);
    }

    /**
     * Reads in exactly the order writeToParcel writes. serviceSnapshotUrl comes after the four
     * ints, not beside the other strings, so reordering only one side would assign values to the
     * wrong fields.
     */
    protected CashDeviceInfo(Parcel in) {
        deviceId = in.readInt();
        deviceSn = in.readString();
        deviceName = in.readString();
        deviceModel = in.readString();
        auditSourceId = in.readInt();
        totalCount = in.readInt();
        abnormalVideoCount = in.readInt();
        abnormalBehaviorCount = in.readInt();
        serviceSnapshotUrl = in.readString();
        cashSnapshotUrl = in.readString();
        // The boolean travels as one byte, and any nonzero value reads back as true.
        isCashGuard = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
        dest.writeString(deviceSn);
        dest.writeString(deviceName);
        dest.writeString(deviceModel);
        dest.writeInt(auditSourceId);
        dest.writeInt(totalCount);
        dest.writeInt(abnormalVideoCount);
        dest.writeInt(abnormalBehaviorCount);
        dest.writeString(serviceSnapshotUrl);
        dest.writeString(cashSnapshotUrl);
        dest.writeByte((byte) (isCashGuard ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special objects such as file descriptors are written.
        return 0;
    }

    /**
     * The Parcelable framework looks up this static field to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<CashDeviceInfo> CREATOR = new Creator<CashDeviceInfo>() {
        @Override
        public CashDeviceInfo createFromParcel(Parcel in) {
            return new CashDeviceInfo(in);
        }

        @Override
        public CashDeviceInfo[] newArray(int size) {
            return new CashDeviceInfo[size];
        }
    };
}
