/*
 * Holds one opcode and its JSON param under a message id and turns them into the router's request
 * text. serialize wraps the pair as the only element of the params array.
 */
package sunmi.common.rpc.sunmicall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single router request: {"msg_id": id, "params": [{"opcode": op, "param": {...}}]}.
 */
public class RequestBean {

    private final String msgId;
    private final String opcode;
    private final JSONObject param;

    public RequestBean(String msgId, String opcode, JSONObject param) {
        this.msgId = msgId;
        this.opcode = opcode;
        this.param = param;
    }

    public String getMsgId() {
        return msgId;
    }

    public String serialize() {
        try {
            // org.json's put returns the same object, so the chain builds {"opcode", "param"} in
            // one expression; a null param leaves the "param" key out.
            JSONObject item = new JSONObject().put("opcode", opcode).put("param", param);
            return new JSONObject().put("msg_id", msgId)
                    .put("params", new JSONArray().put(item)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
