/*
 * Declares the Retrofit POST endpoints used by PrinterApi. Each one takes a BaseRequest as the
 * JSON body and returns a Call whose BaseResponse carries the typed data.
 */
package com.sunmi.cloudprinter.rpc;

import com.sunmi.cloudprinter.bean.PrinterInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

public interface PrinterApiInterface {
    /**
     * 查询打印机信息
     */
    @POST("/printer/api/device/binding/getInfo")
    Call<BaseResponse<PrinterInfo>> getInfo(@Body BaseRequest body);

    /**
     * 重打印
     */
    @POST("/printer/api/orderStatus/reprint")
    Call<BaseResponse<Object>> reprint(@Body BaseRequest body);
}
