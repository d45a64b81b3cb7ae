/*
 * Immutable message envelope holding a message id, an event name and an optional typed param,
 * serialized by Gson as "msg_id", "event" and "param".
 */
package sunmi.common.hybrid.web.model;

import com.google.gson.annotations.SerializedName;

public class JsApiArgs<T> {

    @SerializedName("msg_id")
    private final String msgId;

    @SerializedName("event")
    private final String event;

    @SerializedName("param")
    private final T param;

    /**
     * Leaves param null.
     */
    public JsApiArgs(String msgId, String event) {
        this(msgId, event, null);
    }

    public JsApiArgs(String msgId, String event, T param) {
        this.msgId = msgId;
        this.event = event;
        this.param = param;
    }
}
