/*
 * Lists the AP service names the app knows, each paired with a float version, all set to 1.0 here.
 * Callers can look a constant up by its position or check whether a service string matches one of
 * the names.
 */
package com.sunmi.apmanager.constant.enums;

import android.text.TextUtils;

/**
 * @ClassName: ApServiceVersionEnum
 * @Description: 服务版本枚举
 */
public enum ApServiceVersionEnum {
    sshtunnel(1.0f),
    upgrade(1.0f),
    wanwidget(1.0f),
    connect(1.0f),
    dhcps(1.0f),
    time(1.0f),
    wireless(1.0f),
    lbd(1.0f),
    account(1.0f),
    sys_status(1.0f),
    clientlist(1.0f),
    network(1.0f),
    syn(1.0f),
    test(1.0f),
    wifidog_mod(1.0f),
    system(1.0f),
    upload(1.0f),
    systemtools(1.0f),
    meshswitch(1.0f),
    bind(1.0f),
    tfstats(1.0f),
    dosd(1.0f),
    msghub(1.0f),
    uploadlog(1.0f),
    qos(1.0f),
    sunmistat(1.0f);

    private final float value;

    ApServiceVersionEnum(float value) {
        this.value = value;
    }

    /**
     * Looks a constant up by ordinal, so 0 gives sshtunnel and 25 gives sunmistat; any index
     * outside 0 to 25 throws IndexOutOfBoundsException.
     */
    public static ApServiceVersionEnum valueOf(int index) {
        if (index < 0 || index >= values().length)
            throw new IndexOutOfBoundsException(" enum ApServiceVersionEnum Invalid ordinal");
        return values()[index];
    }

    /**
     * Matches the exact, case-sensitive constant name, so "qos" is found but "QOS" is not; null or
     * empty input returns false before the loop.
     */
    public static boolean hasValue(String service) {
        if (TextUtils.isEmpty(service)) {
            return false;
        }
        for (ApServiceVersionEnum version : values()) {
            if (TextUtils.equals(version.name(), service)) {
                return true;
            }
        }
        return false;
    }

    public float getValue() {
        return value;
    }
}
