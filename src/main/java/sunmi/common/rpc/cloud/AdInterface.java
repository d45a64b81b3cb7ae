/*
 * Declares the Retrofit POST endpoints for the ad list and the service list, each sending a
 * BaseRequest body and returning a callable BaseResponse.
 */
package sunmi.common.rpc.cloud;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import sunmi.common.model.AdListResp;
import sunmi.common.model.ServiceListResp;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

public interface AdInterface {
    /**
     * The annotations below spell out full paths rather than building them from this constant.
     */
    String path = "/api/ad/";

    @POST("/api/ad/getList")
    Call<BaseResponse<AdListResp>> getAdList(@Body BaseRequest body);

    @POST("/api/ad/service/getList")
    Call<BaseResponse<ServiceListResp>> getServiceList(@Body BaseRequest body);
}
