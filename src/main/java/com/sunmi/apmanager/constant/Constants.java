/*
 * Shared constants: the API base URL, and bundled web pages that share one index.html and are
 * picked by hash route. It also holds WAN dial types, the admin username, broadcast identifiers,
 * flow periods, and status and type codes for rate plans, SIM cards and certification. GLOBAL_SN
 * is the only non-final field; it starts as an empty string and any code can overwrite it.
 */
package com.sunmi.apmanager.constant;

import com.sunmi.apmanager.config.ApConfig;

public class Constants {

    public static final String QUICK_CONFIG_URL = ApConfig.AP_URL + "api/";
    /**
     * These four URLs load the same asset file and differ only in the fragment after #.
     */
    public static final String URL_ADD_CHILD_ROUTER = "file:///android_asset/router/index.html#/childRouter";
    public static final String URL_JOIN_NETWORK = "file:///android_asset/router/index.html#/chooseNetwork";
    public static final String URL_WX_CONFIG_WIFI = "file:///android_asset/router/index.html#/wifisite";
    public static final String URL_NETWORK_DELAY = "file:///android_asset/router/index.html#/netHealthy";
    public static final String TYPE_ERROR_BIND_NET = "1";
    public static final String TYPE_ERROR_BIND_OTHER = "2";

    public static final String DIAL_TYPE_PPPOE = "pppoe";
    public static final String DIAL_TYPE_DHCP = "dhcp";
    public static final String DIAL_TYPE_STATIC = "static";

    public static final String INFO_USERNAME = "admin";

    public static String GLOBAL_SN = "";

    public static final String AP_SECRET = "XSRF-TOKEN";


    public static final String BROADCAST_STATUS = "1000";
    public static final String BROADCAST_ACTION = "com.sunmi.assistant";

    public final static int FLOW_TYPE_MONTH = 1;
    public final static int FLOW_TYPE_DAY = 2;

    /**
     * 1 可激活，  2 已激活 ， 3 未开通
     */
    public static final int RATE_STATUS_INACTIVATED = 1;
    public static final int RATE_STATUS_ACTIVATED = 2;
    public static final int RATE_STATUS_NOT_ACTIVATED = 3;
    /**
     * 1 体验包 ， 2 主包 ， 3 加量包
     */
    public static final int RATE_TYPE_EXPERIENCE = 1;
    public static final int RATE_TYPE_MAIN = 2;
    public static final int RATE_TYPE_ADD = 3;
    /**
     * 1 SIM未激活， 2 已激活 ， 3 超量未激活 ，4 SIM过期，5 SIM不匹配，6 未查询，9 不是商米SIM卡
     */
    public static final int SIM_INACTIVATED = 1;
    public static final int SIM_ACTIVATED = 2;
    public static final int SIM_EXCESSIVE = 3;
    public static final int SIM_OVERDUE = 4;
    public static final int SIM_CARD_MISMATCH = 5;
    public static final int CERTIFICATION_NOT_INQUIRE = 6;
    /**
     * Certification codes reuse 3, 4 and 5, so CERTIFICATION_WAIT equals SIM_OVERDUE and
     * CERTIFICATION_NOT_PASS equals SIM_CARD_MISMATCH. Compare a value only against the group of
     * the field it was read from.
     */
    public static final int CERTIFICATION_WAIT = 4;
    public static final int CERTIFICATION_NOT_PASS = 5;
    public static final int NOT_SUNMI_CARD = 9;
    public static final int CERTIFICATION_NONE = 3;

}
