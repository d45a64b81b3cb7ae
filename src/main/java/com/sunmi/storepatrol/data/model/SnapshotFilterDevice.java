/*
 * A filter entry whose id, title and checked state are passed to FilterItem. It adds an icon value
 * that is fixed at construction and can only be read afterwards.
 */
package com.sunmi.storepatrol.data.model;

import sunmi.common.model.FilterItem;

public class SnapshotFilterDevice extends FilterItem {

    private final String deviceIcon;

    public SnapshotFilterDevice(
            int id, String title, String deviceIcon, boolean isChecked) {
        super(id, title, isChecked);

        this.deviceIcon = deviceIcon;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }
}
