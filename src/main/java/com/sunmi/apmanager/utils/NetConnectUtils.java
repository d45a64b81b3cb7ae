/*
 * Shows a short toast when NetworkUtils reports no usable network; it returns nothing, so callers
 * cannot branch on it.
 */
package com.sunmi.apmanager.utils;

import android.content.Context;

import com.sunmi.apmanager.R;

import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.ToastUtils;

public class NetConnectUtils {

    /**
     * 网络连接判断
     */
    public static void isNetConnected(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.toastForShort(context, R.string.network_wifi_low);
        }
    }


}
