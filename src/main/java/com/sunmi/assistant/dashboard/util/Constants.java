/*
 * Shared constants for the dashboard and device screens: string tags for sections, integer codes
 * for service, permission, visibility and loading states, activity request codes, and a fixed
 * table of remote-management actions. The table is filled once, when the class loads.
 */
package com.sunmi.assistant.dashboard.util;

import android.util.ArrayMap;

import com.sunmi.assistant.R;
import com.sunmi.assistant.data.RemoteManageItem;

public class Constants {

    public static final String TAG_INTERNAL_DEMO = "demo";

    public static final String TAG_INTERNAL_DEVICE = "device";

    public static final String TAG_INTERNAL_EDIT = "edit";

    /**
     * 营业分析用
     */
    public static final String TAG_BUSINESS = "BUSINESS_ANALYSIS";

    /**
     * 收银解决方案用
     */
    public static final String TAG_REMOTE = "REMOTE_MANAGE";


    public static final String TAG_CASH_AUDIT = "AUDIT";

    public static final String TAG_CASH_GUARD = "AUDIT_SECURITY";

    /**
     * 点餐解决方案
     */
    public static final String TAG_TAKEOUT = "TAKEOUT";


    /**
     * 开始时已有权限服务，仅显示
     */
    public static final int SERVICE_ENABLED = 1;
    /**
     * 开始时未知情况，仅用于判断逻辑
     */
    public static final int SERVICE_UNKNOWN = 0;
    /**
     * 未开始时已有权限服务，仅显示
     */
    public static final int SERVICE_OTHER_ENABLED = 2;
    /**
     * 未开始未有权限服务，仅显示
     */
    public static final int SERVICE_DISABLED = 3;

    /**
     * 随机权限通过
     */
    public static final int PERMISSION_ENABLED = 1;
    /**
     * 未知
     */
    public static final int PERMISSION_UNKNOWN = 0;
    /**
     * 随机权限拒绝
     */
    public static final int PERMISSION_DISABLED = 2;

    /**
     * 默认Item不显示
     */
    public static final int ACTIVE_HIDE = 0;
    /**
     * 默认Item显示
     */
    public static final int ACTIVE_SHOW = 1;

    public static final int SHOW_NO_DEVICE = 1;

    /**
     * STATUS codes run from 0 to 4 with no gaps, and 0 is also used by the UNKNOWN and HIDE codes
     * above, so a bare 0 only has meaning within its own group.
     */
    public static final int STATUS_NONE = 0;

    public static final int STATUS_REAL = 1;

    public static final int STATUS_DEMO = 2;

    public static final int STATUS_NO_DATA = 3;

    public static final int STATUS_NO_DATA_NO_PERMISSION = 4;

    public static final CharSequence STR_NO_DATA = "--";

    /**
     * Request codes 1000 to 1003 must stay distinct, because activity results are routed on the
     * request code alone.
     */
    public static final int REQUEST_SHOP_SWITCH = 1000;
    public static final int REQUEST_SHOP_CHOOSE = 1001;
    public static final int REQUEST_EDIT = 1002;
    public static final int REQUEST_DEVICE = 1003;

    /**
     * The capacity of 3 matches the three entries put below. Each key repeats its item's own tag,
     * so a lookup by tag returns that item. ArrayMap orders entries by key hash, so iteration need
     * not follow the put order.
     */
    public static final ArrayMap<String, RemoteManageItem> REMOTE_ITEMS = new ArrayMap<>(3);

    static {
        // Each entry pairs an action tag with a drawable and a string resource for its menu row.
        REMOTE_ITEMS.put(
                "SHUTDOWN",
                new RemoteManageItem(
                        "SHUTDOWN",
                        R.drawable.menu_pos_manager_shutdown,
                        R.string.pos_menu_shutdown
                )
        );
        REMOTE_ITEMS.put(
                "REBOOT",
                new RemoteManageItem(
                        "REBOOT",
                        R.drawable.menu_pos_manager_reboot,
                        R.string.pos_menu_reboot
                )
        );
        REMOTE_ITEMS.put(
                "TIMINGSWITCH",
                new RemoteManageItem(
                        "TIMINGSWITCH",
                        R.drawable.menu_pos_manager_power,
                        R.string.pos_scheduled_power_on_off
                )
        );
    }
}
