/*
 * Static helper that scans the shop/device data loaded for the dashboard and reports whether any
 * device is of the FS1 model.
 */
package com.sunmi.assistant.dashboard.util;

import android.util.Pair;

import java.util.List;

import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.SmDevice;
import sunmi.common.utils.DeviceTypeUtils;

public final class DashboardUtils {

    private DashboardUtils() {
    }

    /**
     * The scan returns true at the first FS1 model it finds, and false when there are no shops or
     * devices. The pair, its shop list and each device list must be non-null.
     */
    public static boolean hasFs(Pair<List<DeviceShop>, DeviceExtra> shopItems) {
        for (DeviceShop shop : shopItems.first) {
            List<SmDevice> devices = shop.getDeviceList();
            for (SmDevice device : devices) {
                if (DeviceTypeUtils.getInstance().isFS1(device.getModel())) {
                    return true;
                }
            }
        }
        return false;
    }
}
