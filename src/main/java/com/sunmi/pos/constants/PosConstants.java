/*
 * Integer and string codes for POS bind and permission status, remote-command tasks, app traffic
 * scope, app type and run state, the bind deep-link target and POS error results.
 */
package com.sunmi.pos.constants;

public class PosConstants {

    public final static int POS_BIND_UNKNOWN = 0;
    public final static int POS_BIND_OTHER_SHOP = 1;
    /**
     * Values repeat across groups (0 is both POS_BIND_UNKNOWN and POS_BIND_ALLOW_UNKNOWN, 2 is
     * both POS_BIND_CURRENT_SHOP and POS_BIND_DENIED), so compare a value only against its own
     * group.
     */
    public final static int POS_BIND_ALLOW_UNKNOWN = 0;
    public final static int POS_BIND_ALLOW = 1;
    public final static int POS_BIND_CURRENT_SHOP = 2;
    public final static int POS_BIND_OTHER_COMPANY = 3;
    public final static int POS_BIND_NOT_BOUND = 4;
    public final static int POS_BIND_FAILED = 11;
    public final static int POS_BIND_DENIED = 2;

    public final static int POS_STRATEGY_NOT_CONFIG = 2;

    public final static int POS_REMOTE_SUPPORT = 1;

    public final static int POS_REMOTE_UNSUPPORTED = 2;

    /**
     * TASK codes start at 1, so 0 matches no task.
     */
    public final static int TASK_REBOOT = 1;
    public final static int TASK_SHUTDOWN = 2;
    public final static int TASK_CLEAR_PASSWORD = 3;

    public final static int APP_TRAFFIC_SCOPE_ALL = 0;
    public final static int APP_TRAFFIC_SCOPE_MOBILE = 1;
    public final static int APP_TRAFFIC_SCOPE_NOT_MOBILE = 2;

    public final static int APP_TYPE_SYSTEM = 1; // 系统应用
    public final static int APP_TYPE_THIRD_PART = 2; // 第三方应用

    /**
     * The states run from 1 (foreground) to 6 (closed), with 0 for unknown.
     */
    public final static int APP_STATE_UNKNOWN = 0;
    public final static int APP_STATE_FOREGROUND = 1;
    public final static int APP_STATE_FOREGROUND_SERVICE = 2;
    public final static int APP_STATE_RUNNING = 3;
    public final static int APP_STATE_BACKGROUND_SERVICE = 4;
    public final static int APP_STATE_BACKGROUND = 5;
    public final static int APP_STATE_CLOSED = 6;

    /**
     * These stand in for booleans in int-typed fields.
     */
    public final static int TRUE = 1;
    public final static int FALSE = 0;

    /**
     * Host and path go together, so a bind link has host "pos" and path "/bind".
     */
    public final static String POS_SCHEME_HOST = "pos";
    public final static String POS_SCHEME_BIND_PATH = "/bind";

    /**
     * The POS error codes run without gaps from 8507 to 8514.
     */
    public final static int ERR_POS_TASK_NOT_DONE = 8507;
    public final static int ERR_POS_TASK_REFUSED = 8508;
    public final static int ERR_POS_TASK_TIMEOUT = 8509;
    public final static int ERR_POS_DEVICE_NOT_SUPPORT = 8510;
    public final static int ERR_POS_UNKNOWN = 8511;
    public final static int ERR_POS_NO_DEVICE_IN_SHOP = 8512;
    public final static int ERR_POS_DEVICE_OFFLINE = 8513;
    public final static int ERR_POS_VERSION_TOO_LOW = 8514;


}
