/*
 * Base for handlers that act on a command reply given as a ResponseBean.
 */
package com.sunmi.apmanager.rpc.mqtt;

import sunmi.common.rpc.sunmicall.ResponseBean;

public abstract class MessageHandler {
    protected static final String TAG = "MessageHandler";

    /**
     * handler
     * @param responseBean 指令返回参数
     */
    protected abstract void handler(ResponseBean responseBean);
}
