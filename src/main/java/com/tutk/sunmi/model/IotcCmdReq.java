/*
 * Each Builder setter writes straight into one IotcCmdReq and returns the builder for chaining,
 * and builder() hands back that same object rather than a copy, so calling a setter after
 * builder() still changes the request already returned.
 */
package com.tutk.sunmi.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON command sent to the camera over the P2P command channel:
 * {"msg_id":"...","cmd":16,"channel":1,"params":{"resolution":1}}.
 */
public class IotcCmdReq {
    @SerializedName("msg_id")
    private String msgId;
    @SerializedName("cmd")
    private int cmd;
    @SerializedName("channel")
    private int channel;
    @SerializedName("params")
    private Map<String, Object> params;

    public static class Builder {
        private final IotcCmdReq req = new IotcCmdReq();

        public Builder setMsg_id(String msgId) {
            req.msgId = msgId;
            return this;
        }

        public Builder setCmd(int cmd) {
            req.cmd = cmd;
            return this;
        }

        public Builder setChannel(int channel) {
            req.channel = channel;
            return this;
        }

        public Builder setParam(String key, Object value) {
            // params stays null until the first setParam, so a command without parameters carries
            // no map at all; setting the same key twice keeps only the later value.
            if (req.params == null) {
                req.params = new HashMap<>();
            }
            req.params.put(key, value);
            return this;
        }

        public IotcCmdReq builder() {
            return req;
        }
    }
}
