package sunmi.common.rpc.mqtt;

import sunmi.common.rpc.sunmicall.ResponseBean;

/**
 * Finds the MessageHandler for a pushed notice. The common library handles no push types of
 * its own (the router module has its own factory), so every notice finds none.
 */
public class HandlerFactory {

    private static final HandlerFactory INSTANCE = new HandlerFactory();

    public static HandlerFactory getInstance() {
        return INSTANCE;
    }

    public MessageHandler createNoticeHandler(ResponseBean notice) {
        return null;
    }
}
