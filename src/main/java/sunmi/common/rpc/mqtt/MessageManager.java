/*
 * Routes incoming notices to handlers. Both known channel flags dispatch the same way:
 * HandlerFactory is asked for a handler that matches the notice, and that handler is invoked. A
 * notice with any other channel value, or one for which no handler is created, is silently
 * dropped.
 */
package sunmi.common.rpc.mqtt;

import sunmi.common.rpc.sunmicall.ResponseBean;

public class MessageManager {

    public static final int REQUEST_CHANNEL = 0x00000001;
    public static final int BYPASS_CHANNEL = 0x00000002;

    /**
     * The field is volatile so that double-checked locking never exposes a partially constructed
     * instance to another thread.
     */
    private static volatile MessageManager instance = null;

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

    public void notice(ResponseBean notice, int type) {
        if (type == REQUEST_CHANNEL) {
            requestMessage(notice);
        } else if (type == BYPASS_CHANNEL) {
            requestMessage(notice);
        }
    }

    private void requestMessage(ResponseBean notice) {
        MessageHandler messageHandler = HandlerFactory.getInstance().createNoticeHandler(notice);
        if (messageHandler != null) {
            messageHandler.handler(notice);
        }
    }
}
