/*
 * Holds the three bridge names that AccessDevicesComparator matches against. The source-retained
 * StringDef lets lint flag strings outside that set. An instance just wraps one name.
 */
package com.sunmi.apmanager.model.enums;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccessDeviceBridge {
    public static final String SUNMI = "br-sunmi";
    public static final String LAN = "br-lan";
    public static final String GUEST = "br-guest";
    public final String bridge;

    @StringDef({SUNMI, LAN, GUEST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Bridge {
    }

    /**
     * The value is stored as given. Nothing checks it against the three constants at runtime.
     */
    public AccessDeviceBridge(String type) {
        this.bridge = type;
    }

    public @Bridge
    String getType() {
        return bridge;
    }
}
