/*
 * Retrofit declarations of the CMS endpoints used by CmsApi. Each one POSTs a BaseRequest as the
 * body and returns a BaseResponse that wraps the typed payload. bind and unbind use Object because
 * the shown callers read no payload from them.
 */
package com.sunmi.assistant.cms.data;

import com.sunmi.assistant.cms.data.model.ScreenDeviceResp;
import com.sunmi.assistant.cms.model.CmsBindInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

/**
 * CMS 接口
 */
public interface CmsApiInterface {
    @POST("/api/cms/device/getListByShop")
    Call<BaseResponse<ScreenDeviceResp>> getList(@Body BaseRequest param);

    @POST("/api/cms/device/binding/getInfo")
    Call<BaseResponse<CmsBindInfo>> getBindInfo(@Body BaseRequest param);

    @POST("/api/cms/device/bind")
    Call<BaseResponse<Object>> bind(@Body BaseRequest param);

    @POST("/api/cms/device/unbind")
    Call<BaseResponse<Object>> unbind(@Body BaseRequest param);
}
