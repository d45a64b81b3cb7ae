/*
 * Wraps a shop and its devices for display, copying the shop name and each device's display name
 * and serial into CharSequence fields that the setters can replace with styled text.
 * clearHighlight turns those fields back into plain strings through toString, which drops any
 * styling spans.
 */
package com.sunmi.assistant.dashboard.data.model;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.SmDevice;

public class DeviceShopModel {

    private final int shopId;
    private CharSequence shopName;
    private final List<DeviceItem> deviceList;

    public DeviceShopModel(DeviceShop shop) {
        this.shopId = shop.getShopId();
        this.shopName = shop.getShopName();
        this.deviceList = new ArrayList<>(shop.getDeviceList().size());
        for (SmDevice device : shop.getDeviceList()) {
            deviceList.add(new DeviceItem(device));
        }
    }

    /**
     * Keeps only the id and name and starts with an empty device list, to be filled through
     * addDevice.
     */
    public DeviceShopModel(DeviceShopModel shop) {
        this.shopId = shop.getShopId();
        this.shopName = shop.getShopName();
        this.deviceList = new ArrayList<>(1);
    }

    public int getShopId() {
        return shopId;
    }

    public CharSequence getShopName() {
        return shopName;
    }

    public List<DeviceItem> getDeviceList() {
        return deviceList;
    }

    public void setShopName(CharSequence shopName) {
        this.shopName = shopName;
    }

    public void addDevice(DeviceItem device) {
        deviceList.add(device);
    }

    /**
     * Throws NullPointerException if the shop name or any device name or serial is null.
     */
    public void clearHighlight() {
        shopName = shopName.toString();
        for (DeviceItem device : deviceList) {
            device.name = device.name.toString();
            device.sn = device.sn.toString();
        }
    }

    /**
     * Keeps the original SmDevice next to the editable name and serial, so replacing the displayed
     * text leaves the device object itself untouched.
     */
    public static class DeviceItem {

        private CharSequence name;
        private CharSequence sn;

        private final SmDevice device;

        public DeviceItem(SmDevice device) {
            this.name = device.getDisplayName();
            this.sn = device.getSn();
            this.device = device;
        }

        public CharSequence getName() {
            return name;
        }

        public CharSequence getSn() {
            return sn;
        }

        public SmDevice getDevice() {
            return device;
        }

        public void setName(CharSequence name) {
            this.name = name;
        }

        public void setSn(CharSequence sn) {
            this.sn = sn;
        }
    }
}
