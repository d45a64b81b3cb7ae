/*
 * Holds the three device type names used by AccessDevicesComparator. The source-retained StringDef
 * lets lint restrict strings to them. An instance wraps one type.
 */
package com.sunmi.apmanager.model.enums;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccessDeviceType {
    public static final String SUNMI = "sunmi";
    public static final String WHITELIST = "whitelist";
    public static final String NORMAL = "normal";
    public final String type;

    @StringDef({SUNMI, WHITELIST, NORMAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * The value is stored unchecked, so any string, including null, is accepted.
     */
    public AccessDeviceType(String type) {
        this.type = type;
    }

    public @Type
    String getType() {
        return type;
    }
}
