package com.sunmi.apmanager.rpc.mqtt;

import com.sunmi.apmanager.rpc.mqtt.constant.MessageType;
import com.sunmi.apmanager.rpc.mqtt.handler.BindApHandler;
import com.sunmi.apmanager.rpc.mqtt.handler.ForceOfflineHandler;
import com.sunmi.apmanager.rpc.mqtt.handler.UnbindApHandler;

import sunmi.common.rpc.sunmicall.ResponseBean;

/**
 * Finds the MessageHandler for a pushed notice by its opcode (MessageType): router bound,
 * router unbound, forced offline. Other notices have no handler.
 */
public class HandlerFactory {

    private static final HandlerFactory INSTANCE = new HandlerFactory();

    public static HandlerFactory getInstance() {
        return INSTANCE;
    }

    public MessageHandler createNoticeHandler(ResponseBean notice) {
        String opcode = notice.getOpcode();
        if (MessageType.MSG_AP_BIND.equals(opcode)) {
            return new BindApHandler();
        } else if (MessageType.MSG_AP_UNBIND.equals(opcode)) {
            return new UnbindApHandler();
        } else if (MessageType.MSG_OFFLINE.equals(opcode)) {
            return new ForceOfflineHandler();
        }
        return null;
    }
}
