/*
 * Declares one Retrofit POST endpoint that requests an MQTT token; the result comes back as
 * EmqTokenResp inside a BaseResponse.
 */
package sunmi.common.rpc.cloud;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import sunmi.common.rpc.mqtt.EmqTokenResp;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

public interface EmqInterface {
    String path = "ipc/api/mqtt/token/";

    @POST("ipc/api/mqtt/token/create")
    Call<BaseResponse<EmqTokenResp>> create(@Body BaseRequest body);
}
