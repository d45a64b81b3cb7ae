/*
 * Shared constants for the CMS screen feature: bind status codes, Bluetooth identifiers and frame
 * header bytes, status filters, screen orientations and request/result codes. The bind status
 * values line up with the bind_status codes noted on CmsBindInfo, and the status and orientation
 * values line up with the integer fields of CmsDevice. CmsBtModel.toBytes reads HEAD1 and HEAD2 as
 * the first two bytes of every frame it builds.
 */
package com.sunmi.assistant.cms;

import android.os.ParcelUuid;

import java.util.UUID;

/**
 * CONST DEFINE
 */
public class Constants {
    public static final int SOURCE_BT = 0;
    public static final int SOURCE_BOX = 1;

    /**
     * 100 and 101 sit apart from the 1 to 4 server statuses, so a locally set result cannot
     * collide with a status returned by the server.
     */
    public static final int BIND_STATUS_SUCCESS = 100;
    public static final int BIND_STATUS_FAIL = 101;
    public static final int BIND_STATUS_CURRENT = 2;
    public static final int BIND_STATUS_OTHER_SHOP = 1;// 已绑定本公司其他门店
    public static final int BIND_STATUS_OTHER_COMPANY = 3;
    public static final int BIND_STATUS_NONE = 4;// 未绑定
    public static final int BIND_STATUS_CURRENT_COMPANY = 110;//绑定本公司


    public static final String CMS_BT_NAME_PREFIX = "SMCMS_";
    public static final String STR_UUID_SERVICE = "01d7e578-7acb-4214-8a7e-a851ba2e6c69";
    public static final String STR_UUID_DEVICE = "0000b81d-0000-1000-8000-00805f9b34fb";
    public static final String STR_UUID_WIFI_CONFIG = "86084b8f-c25a-4723-93d5-ae099269b2a5";
    // GATT Server and Client
    public static final UUID UUID_SERVICE = UUID.fromString(STR_UUID_SERVICE);
    public static final ParcelUuid UUID_DEVICE = ParcelUuid.fromString(STR_UUID_DEVICE);
    public static final UUID UUID_CHARACTERISTIC = UUID.fromString(STR_UUID_WIFI_CONFIG);

    public static final int OP_CODE_WIFI = 1;
    /**
     * These are declared as int, so CmsBtModel narrows each one to a byte when writing the frame
     * header.
     */
    public static final int HEAD1 = 0xAC;
    public static final int HEAD2 = 0x08;

    public static final String EXTRA_INFO = "extra_info";

    public static final String OP_WIFI_RESULT_DONE = "done";
    public static final String OP_WIFI_RESULT_FAIL = "fail";

    /**
     * Values of CmsDevice.showStatus (telecast_status): 1 means the playlist is not empty and 2
     * means it is empty.
     */
    public static final int SHOW_NONEMPTY = 1;
    public static final int SHOW_EMPTY = 2;
    /**
     * -1 lies outside every status and orientation value here, so it can stand for "no filter".
     */
    public static final int FILTER_ALL = -1;
    /**
     * Values of CmsDevice.activeStatus.
     */
    public static final int ACTIVE_ONLINE = 1;
    public static final int ACTIVE_OFFLINE = 2;

    /**
     * Values of CmsDevice.screenDirection and of the direction sent in the bind request.
     */
    public static final int DIRECTION_PORTRAIT = 1;
    public static final int DIRECTION_LANDSCAPE = 2;

    public static final int REQUEST_BIND = 1000;
    public static final int RESULT_RETRY = 2000;
    public static final int RESULT_GOTO_SETTING = 2001;
    public static final int RESULT_GOTO_WIFI = 2002;
}
