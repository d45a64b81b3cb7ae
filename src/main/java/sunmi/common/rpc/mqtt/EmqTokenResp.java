package sunmi.common.rpc.mqtt;

import com.google.gson.annotations.SerializedName;

/**
 * The MQTT broker's address and credentials from the cloud.
 */
public class EmqTokenResp {

    @SerializedName("server_address")
    private String serverAddress;
    private String port;
    private String username;
    private String password;
}
