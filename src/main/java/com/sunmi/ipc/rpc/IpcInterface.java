package com.sunmi.ipc.rpc;

import com.sunmi.ipc.model.IpcListResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

/**
 * Camera endpoints of the store cloud, relative to its base URL.
 */
public interface IpcInterface {

    @POST("ipc/api/device/bind")
    Call<BaseResponse<Object>> bind(@Body BaseRequest body);

    @POST("ipc/api/device/getDetailList")
    Call<BaseResponse<IpcListResp>> getDetailList(@Body BaseRequest body);

    @POST("ipc/api/device/unbind")
    Call<BaseResponse<Object>> unbind(@Body BaseRequest body);

    @POST("ipc/api/device/updateBaseInfo")
    Call<BaseResponse<Object>> updateBaseInfo(@Body BaseRequest body);
}
