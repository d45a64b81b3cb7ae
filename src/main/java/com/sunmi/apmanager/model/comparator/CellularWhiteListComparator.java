/*
 * Puts the device whose upper-cased MAC equals the shared static nativeMac first, then devices
 * typed "sunmi", and treats all others as equal. Only the sign of the result matters to a sort, so
 * -2 and 2 rank the same as -1 and 1. A null MAC throws on toUpperCase.
 */
package com.sunmi.apmanager.model.comparator;

import android.text.TextUtils;

import com.sunmi.apmanager.model.AccessDevice;

import java.util.Comparator;

public class CellularWhiteListComparator implements Comparator<AccessDevice> {
    /**
     * Static and shared by every instance. It must be set in upper case before sorting, or no
     * device will match it.
     */
    public static String nativeMac;

    @Override
    public int compare(AccessDevice a1, AccessDevice a2) {
        // Once a1 matches, a2 is never checked against nativeMac.
        if (TextUtils.equals(a1.getMac().toUpperCase(), nativeMac)) {
            if (TextUtils.equals("sunmi", a1.getType())) {
                return -2;
            } else if (TextUtils.equals("sunmi", a2.getType())) {
                return 1;
            }
            return -1;
        } else if (TextUtils.equals(a2.getMac().toUpperCase(), nativeMac)) {
            if (TextUtils.equals("sunmi", a2.getType())) {
                return 2;
            } else if (TextUtils.equals("sunmi", a1.getType())) {
                return -1;
            }
            return 1;
        }
        // Neither device is the native one, so only the "sunmi" type decides the order.
        if (TextUtils.equals("sunmi", a1.getType())) {
            return TextUtils.equals("sunmi", a2.getType()) ? 0 : -1;
        } else if (TextUtils.equals("sunmi", a2.getType())) {
            return 1;
        }
        return 0;
    }

}
