/*
 * Reports connection state from ConnectivityManager's active network, reached through the
 * application context. isNetworkAvailable, isWifi and getNetworkType read the same NetworkInfo and
 * treat a missing or unconnected network as none. getSSID first requires a connected Wi-Fi
 * network, then reads the SSID from WifiManager and strips the quotes Android puts around the
 * name.
 */
package sunmi.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * Placeholder text Android returns when the SSID cannot be read.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveInfo(Context context) {
        // Using the application context keeps the service lookup from holding an Activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络类型: wifi、mobile 或 none
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 当前连接的 Wi-Fi 名称（去掉引号）, 未连接 Wi-Fi 或无法读取时返回 defaultName
     */
    @SuppressLint("MissingPermission")
    public static String getSSID(Context context, String defaultName) {
        if (!isWifi(context)) {
            return defaultName;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            return defaultName;
        }
        // Quotes are removed only when both ends have them: "Shop" with quotes becomes Shop; the
        // length check keeps a lone quote character from breaking substring.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
