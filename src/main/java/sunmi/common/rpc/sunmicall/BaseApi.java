package sunmi.common.rpc.sunmicall;

import android.content.Context;

/**
 * A way to send a router request; the reply is posted on BaseNotification under the tag.
 */
public abstract class BaseApi {

    /**
     * @param sn   the router's serial number (or routing id)
     * @param key  the request's message id
     * @param tag  notification id the reply is posted under
     * @param json the request body
     */
    public abstract void post(Context context, String sn, String key, int tag, String json);
}
