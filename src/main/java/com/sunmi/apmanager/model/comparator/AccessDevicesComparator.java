/*
 * Sorts access devices in one of two modes, picked at construction: by bridge name or by device
 * type. In each mode the first constant (SUNMI) comes before every other value, and the second
 * comes before the third. Any other pairing returns 0. Matching ignores case. A null field never
 * matches a constant, because equalsIgnoreCase returns false for null.
 */
package com.sunmi.apmanager.model.comparator;

import com.sunmi.apmanager.model.AccessDevice;
import com.sunmi.apmanager.model.enums.AccessDeviceBridge;
import com.sunmi.apmanager.model.enums.AccessDeviceType;

import java.util.Comparator;

public class AccessDevicesComparator implements Comparator<AccessDevice> {
    /**
     * Fixed once in the constructor, so each instance uses the same mode for every comparison it
     * makes.
     */
    private boolean isBridge;

    public AccessDevicesComparator(boolean bridge) {
        isBridge = bridge;
    }

    @Override
    public int compare(AccessDevice d1, AccessDevice d2) {
        if (isBridge) return bridge(d1, d2);
        return type(d1, d2);
    }

    private int bridge(AccessDevice d1, AccessDevice d2) {
        // This returns -1 when d1 is br-sunmi and d2 is not, or when d1 is br-lan and d2 is
        // br-guest.
        if ((AccessDeviceBridge.SUNMI.equalsIgnoreCase(d1.getBridge()) && !AccessDeviceBridge.SUNMI.equalsIgnoreCase(d2.getBridge())) ||
                (AccessDeviceBridge.LAN.equalsIgnoreCase(d1.getBridge()) && AccessDeviceBridge.GUEST.equalsIgnoreCase(d2.getBridge()))
        ) return -1;
        // These are the mirror cases of the check above, so swapping the arguments flips the sign.
        if ((AccessDeviceBridge.LAN.equalsIgnoreCase(d1.getBridge()) && AccessDeviceBridge.SUNMI.equalsIgnoreCase(d2.getBridge()))
                || (AccessDeviceBridge.GUEST.equalsIgnoreCase(d1.getBridge()) && AccessDeviceBridge.LAN.equalsIgnoreCase(d2.getBridge()))
                || (AccessDeviceBridge.SUNMI.equalsIgnoreCase(d2.getBridge()) && !AccessDeviceBridge.SUNMI.equalsIgnoreCase(d1.getBridge()))
        ) return 1;
        // Covers two equal bridges and any pair that involves an unlisted bridge but not br-sunmi.
        // For example, br-lan against an unknown bridge gives 0.
        return 0;
    }

    private int type(AccessDevice d1, AccessDevice d2) {
        // Uses the same ranking scheme as bridge(): sunmi first, then whitelist before normal.
        if ((AccessDeviceType.SUNMI.equalsIgnoreCase(d1.getType()) && !AccessDeviceType.SUNMI.equalsIgnoreCase(d2.getType())) ||
                (AccessDeviceType.WHITELIST.equalsIgnoreCase(d1.getType()) && AccessDeviceType.NORMAL.equalsIgnoreCase(d2.getType()))
        ) return -1;
        if ((AccessDeviceType.WHITELIST.equalsIgnoreCase(d1.getType()) && AccessDeviceType.SUNMI.equalsIgnoreCase(d2.getType()))
                || (AccessDeviceType.NORMAL.equalsIgnoreCase(d1.getType()) && AccessDeviceType.WHITELIST.equalsIgnoreCase(d2.getType()))
                || (AccessDeviceType.SUNMI.equalsIgnoreCase(d2.getType()) && !AccessDeviceType.SUNMI.equalsIgnoreCase(d1.getType()))
        ) return 1;
        return 0;
    }
}
