/*
 * Declares the Retrofit endpoints that DashboardApi calls. Every method is a POST whose body is a
 * BaseRequest and whose Call wraps the typed payload in BaseResponse. Adding a dashboard request
 * therefore needs a method here plus a matching sender in DashboardApi.
 */
package com.sunmi.assistant.dashboard.data.remote;

import com.sunmi.assistant.dashboard.data.response.DashboardBusinessResp;
import com.sunmi.assistant.dashboard.data.response.DashboardCashResp;
import com.sunmi.assistant.dashboard.data.response.DashboardListResp;
import com.sunmi.assistant.dashboard.data.response.DashboardRemoteResp;
import com.sunmi.assistant.dashboard.data.response.DashboardTakeoutResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

public interface DashboardInterface {

    /**
     * Each path starts with "/", which Retrofit resolves from the host root of the client's base
     * URL rather than appending it to the base path.
     */
    @POST("/api/app/homepage/customized/module/getList")
    Call<BaseResponse<DashboardListResp>> getDashboardList(@Body BaseRequest request);

    @POST("/api/app/homepage/customized/module/update")
    Call<BaseResponse<Object>> updateDashboardList(@Body BaseRequest request);

    @POST("/api/app/business/statistic/getList")
    Call<BaseResponse<DashboardBusinessResp>> getDashboardBusiness(@Body BaseRequest request);

    @POST("/api/pos/service/getList")
    Call<BaseResponse<DashboardRemoteResp>> getDashboardRemote(@Body BaseRequest request);

    @POST("/api/app/takeout/statistic/getList")
    Call<BaseResponse<DashboardTakeoutResp>> getDashboardTakeaway(@Body BaseRequest request);

    /**
     * Unlike the other paths, this one sits under the "/ipc" prefix.
     */
    @POST("/ipc/api/app/audit/video/getStatsInfoByShopList")
    Call<BaseResponse<DashboardCashResp>> getDashboardCash(@Body BaseRequest request);

}
