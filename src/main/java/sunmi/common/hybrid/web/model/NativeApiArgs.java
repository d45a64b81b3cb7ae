/*
 * Read-only message envelope filled by Gson from the JSON keys "msg_id", "event" and "param", with
 * param kept as an untyped JsonObject.
 */
package sunmi.common.hybrid.web.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class NativeApiArgs {

    @SerializedName("msg_id")
    private String msgId;

    @SerializedName("event")
    private String event;

    @SerializedName("param")
    private JsonObject param;

    public String getMsgId() {
        return msgId;
    }

    public String getEvent() {
        return event;
    }

    public JsonObject getParam() {
        return param;
    }
}
