package sunmi.common.rpc.sunmicall;

import com.google.gson.annotations.SerializedName;

/**
 * A batch router request, serialised with Gson: {"msg_id": id, "params": [{opcode, param}...]}.
 */
public class ReqBean {

    @SerializedName("msg_id")
    private final String msgId;
    private final OpcodeReq[] params;

    public ReqBean(String msgId, OpcodeReq... params) {
        this.msgId = msgId;
        this.params = params;
    }
}
