/*
 * Groups the remote-control devices of one shop, as Gson parses them from shop_id, shop_name and
 * device_list. It adds two local flags, isChecked and selectable. It is Parcelable, and the nested
 * devices are written and read through RemoteDevice.CREATOR, so a shop and its devices cross
 * component boundaries together.
 */
package com.sunmi.pos.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RemoteShopInfo implements Parcelable {

    protected RemoteShopInfo(Parcel in) {
        shopId = in.readInt();
        shopName = in.readString();
        // Builds a fresh list from the typed entries; a null list written by writeTypedList comes
        // back as null.
        deviceList = in.createTypedArrayList(RemoteDevice.CREATOR);
        isChecked = in.readByte() != 0;
        selectable = in.readByte() != 0;
    }

    public static final Creator<RemoteShopInfo> CREATOR = new Creator<RemoteShopInfo>() {
        @Override
        public RemoteShopInfo createFromParcel(Parcel in) {
            return new RemoteShopInfo(in);
        }

        @Override
        public RemoteShopInfo[] newArray(int size) {
            return new RemoteShopInfo[size];
        }
    };

    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("device_list")
    private ArrayList<RemoteDevice> deviceList;
    /**
     * Local flags with no serialized name, defaulting to false and changed through their setters.
     */
    private boolean isChecked;
    private boolean selectable;

    /**
     * Builds a shop from only an id and its devices. shopName stays null and both flags stay
     * false, which parceling handles because writeString accepts null.
     */
    public RemoteShopInfo(int shopId, ArrayList<RemoteDevice> deviceList) {
        this.shopId = shopId;
        this.deviceList = deviceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shopId);
        dest.writeString(shopName);
        // The nested devices must be written with writeTypedList to match createTypedArrayList in
        // the Parcel constructor.
        dest.writeTypedList(deviceList);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (selectable ? 1 : 0));
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this shop.
     */
    public ArrayList<RemoteDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(ArrayList<RemoteDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
