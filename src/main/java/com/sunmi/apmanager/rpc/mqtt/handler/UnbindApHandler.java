/*
 * Handles an unbind message by posting the unBindRouterChanged notification with the argument
 * "unBind". Observers that track bound routers can then react. Nothing from the message result is
 * forwarded.
 */
package com.sunmi.apmanager.rpc.mqtt.handler;

import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.mqtt.MessageHandler;

import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.ResponseBean;

public class UnbindApHandler extends MessageHandler {

    @Override
    protected void handler(ResponseBean response) {
        response.getResult();
        BaseNotification
                .newInstance()
                .postNotificationName(NotificationConstant.unBindRouterChanged, "unBind");
    }
}
