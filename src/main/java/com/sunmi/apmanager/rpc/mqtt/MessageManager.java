/*
 * Passes each reply received on the request or bypass channel to a handler that HandlerFactory
 * picks from the ResponseBean. A reply with no matching handler, or on any other channel number,
 * is dropped without error.
 */
package com.sunmi.apmanager.rpc.mqtt;

import sunmi.common.rpc.sunmicall.ResponseBean;

public class MessageManager {
    private static volatile MessageManager instance;

    // 控制指令使用channel
    public final static int REQUEST_CHANNEL = 1;

    // mqtt业务指令通道
    public final static int BYPASS_CHANNEL = 2;


    /**
     * Created lazily once; the volatile field lets the double-checked lock publish a fully built
     * instance.
     */
    public static MessageManager newInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }
    public void notice(ResponseBean responseBean, int messageChannel){
        if (messageChannel == REQUEST_CHANNEL) {
            requestMessage(responseBean);
        } else if (messageChannel == BYPASS_CHANNEL) {
            requestMessage(responseBean);
        }
    }

    private void requestMessage(ResponseBean responseBean) {
        MessageHandler handler = HandlerFactory.getInstance().createNoticeHandler(responseBean);
        if (null != handler) {
            handler.handler(responseBean);
        }
    }
}
