package sunmi.common.rpc.sunmicall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A router reply (local API or MQTT): {"msg_id", "errcode": 0 for success, "data": [{"opcode",
 * "result": {...}}]}. getOpcode and getResult read the first data entry. Local failures are
 * made with the no-argument constructor and setErrCode (e.g. 997 no connection, 991 timeout).
 */
public class ResponseBean {

    private String msgId;
    private int errCode;
    private JSONArray jsonArray;
    private String returnData;

    public ResponseBean() {
    }

    public ResponseBean(String json) {
        returnData = json;
        try {
            JSONObject object = new JSONObject(json);
            msgId = object.optString("msg_id");
            errCode = object.optInt("errcode");
            jsonArray = object.optJSONArray("data");
        } catch (JSONException e) {
            errCode = -1;
            e.printStackTrace();
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public boolean isErrCodeZero() {
        return errCode == 0;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    private JSONObject first() {
        return jsonArray == null ? null : jsonArray.optJSONObject(0);
    }

    public String getOpcode() {
        JSONObject first = first();
        return first == null ? null : first.optString("opcode");
    }

    public JSONObject getResult() {
        JSONObject first = first();
        return first == null ? null : first.optJSONObject("result");
    }

    public String getReturnData() {
        return returnData;
    }
}
