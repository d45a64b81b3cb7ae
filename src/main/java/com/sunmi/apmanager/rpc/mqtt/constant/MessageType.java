/*
 * String codes that identify incoming message types for AP bind, AP unbind and offline pushes.
 */
package com.sunmi.apmanager.rpc.mqtt.constant;

public class MessageType {

    public static final String MSG_AP_BIND = "0x2051";// 绑定信息

    public static final String MSG_AP_UNBIND = "0x2052";// 解绑信息

    public static final String MSG_OFFLINE = "0x0057";// 掉线推送

}
