/*
 * True when the last AP service list read by ApCompatibleUtils includes "connect".
 */
package com.sunmi.apmanager.utils;

public class ApIsNewVersionUtils {
    /**
     * 判断AP设备是否支持最新的connect接口
     *
     * @return true为是新版本，false为非新版本
     */
    public static boolean isNewVersion() {
        return ApCompatibleUtils.isApServiceSupport("connect");
    }
}
