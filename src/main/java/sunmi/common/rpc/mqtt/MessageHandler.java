/*
 * Base type for handlers that each process one ResponseBean notice.
 */
package sunmi.common.rpc.mqtt;

import sunmi.common.rpc.sunmicall.ResponseBean;

public abstract class MessageHandler {

    protected static final String TAG = "MessageHandler";

    protected abstract void handler(ResponseBean notice);

}
