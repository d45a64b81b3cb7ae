/*
 * Orders devices by received byte count, largest first. Equal counts return 0.
 */
package com.sunmi.apmanager.model.comparator;

import com.sunmi.apmanager.model.AccessDevice;

import java.util.Comparator;

public class TrafficUsageDevicesComparator implements Comparator<AccessDevice> {

    @Override
    public int compare(AccessDevice a1, AccessDevice a2) {
        // The byte counts are compared directly rather than subtracted.
        if (a1.getRxBytes() > a2.getRxBytes()) {
            return -1;
        } else if (a1.getRxBytes() < a2.getRxBytes()) {
            return 1;
        }
        return 0;
    }
}
