/*
 * Wraps the device-type filter entries that ShopDeviceFilterType reads to build the filter title
 * and the camera count.
 */
package com.sunmi.assistant.device.model;

import java.util.List;

public class ShopDeviceFilterModel {

    private List<DeviceTypeFilterItem> items;

    public ShopDeviceFilterModel(List<DeviceTypeFilterItem> items) {
        this.items = items;
    }

    public List<DeviceTypeFilterItem> getItems() {
        return items;
    }
}
