/*
 * Marks the token step done: calls MQTTManager.createEmqToken(true), posts the netConnected and
 * netConnectedMainActivity notifications, then sets BaseApplication.isCheckedToken to true.
 */
package com.sunmi.apmanager.utils;

import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.mqtt.MQTTManager;

import sunmi.common.base.BaseApplication;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.notification.BaseNotification;

public class CommonUtils {

    public static void createEmqToken() {
        MQTTManager.getInstance().createEmqToken(true);
        BaseNotification.newInstance().postNotificationName(CommonNotifications.netConnected, "connected");
        BaseNotification.newInstance().postNotificationName(NotificationConstant.netConnectedMainActivity, "1");
        BaseApplication.isCheckedToken = true;
    }
}
