/*
 * Wraps android.util.Log for debug, info and error output and drops every call while the static
 * isSwitch flag is false; isSwitch() only reports the flag.
 */
package sunmi.common.utils.log;

import android.util.Log;

/**
 * 日志输出, 关闭开关后不再打印
 */
public class LogCat {

    /**
     * 日志开关
     */
    private static boolean isSwitch = true;

    public static boolean isSwitch() {
        return isSwitch;
    }

    public static void d(String tag, String msg) {
        if (isSwitch) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isSwitch) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isSwitch) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isSwitch) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (isSwitch) {
            // An empty message leaves the throwable's stack trace as the only content of the
            // entry.
            Log.e(tag, "", tr);
        }
    }
}
