/*
 * Declares the Retrofit endpoints that IpcCloudApi calls. Every one is a POST whose body is either
 * a BaseRequest holding a JSON string or, for the two photo endpoints, a multipart form. Every
 * reply is parsed into a BaseResponse around the type named here. Retrofit turns each method into
 * a Call that runs only once IpcCloudApi enqueues it. The paths have no leading slash, so Retrofit
 * resolves them against the base URL of the client that creates the interface.
 */
package com.sunmi.ipc.rpc;

import com.sunmi.ipc.face.model.Face;
import com.sunmi.ipc.face.model.FaceGroupListResp;
import com.sunmi.ipc.face.model.FaceListResp;
import com.sunmi.ipc.model.CashVideoCountResp;
import com.sunmi.ipc.model.CashVideoListResp;
import com.sunmi.ipc.model.CashVideoOverview;
import com.sunmi.ipc.model.CashVideoTimeSlotBean;
import com.sunmi.ipc.model.IpcListResp;
import com.sunmi.ipc.model.IpcNewFirmwareResp;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import sunmi.common.model.ServiceResp;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

/**
 * Camera endpoints of the store cloud, relative to its base URL.
 */
public interface IpcInterface {

    /**
     * Endpoints under ipc/api/device take company, shop and device ids as JSON; Object as the
     * result type means no typed payload is parsed.
     */
    @POST("ipc/api/device/bind")
    Call<BaseResponse<Object>> bind(@Body BaseRequest body);

    @POST("ipc/api/device/getDetailList")
    Call<BaseResponse<IpcListResp>> getDetailList(@Body BaseRequest body);

    @POST("ipc/api/device/getNewFirmware")
    Call<BaseResponse<IpcNewFirmwareResp>> getNewFirmware(@Body BaseRequest body);

    @POST("ipc/api/device/upgradeFirmware")
    Call<BaseResponse<Object>> upgradeFirmware(@Body BaseRequest body);

    @POST("ipc/api/device/unbind")
    Call<BaseResponse<Object>> unbind(@Body BaseRequest body);

    @POST("ipc/api/device/updateBaseInfo")
    Call<BaseResponse<Object>> updateBaseInfo(@Body BaseRequest body);

    /**
     * Endpoints under ipc/api/cashVideo; the two list endpoints share CashVideoListResp, so normal
     * and abnormal-behaviour pages parse the same way.
     */
    @POST("ipc/api/cashVideo/getTimeSlots")
    Call<BaseResponse<CashVideoTimeSlotBean>> getCashVideoTimeSlots(@Body BaseRequest body);

    @POST("ipc/api/cashVideo/getAuditVideoServiceList")
    Call<BaseResponse<ServiceResp>> getAuditVideoServiceList(@Body BaseRequest body);

    @POST("ipc/api/cashVideo/getAuditSecurityPolicyList")
    Call<BaseResponse<ServiceResp>> getAuditSecurityPolicyList(@Body BaseRequest body);

    @POST("ipc/api/cashVideo/getShopCashVideoCount")
    Call<BaseResponse<CashVideoOverview>> getShopCashVideoCount(@Body BaseRequest body);

    @POST("ipc/api/cashVideo/getIpcCashVideoCount")
    Call<BaseResponse<CashVideoCountResp>> getIpcCashVideoCount(@Body BaseRequest body);

    @POST("ipc/api/cashVideo/bindCashSource")
    Call<BaseResponse<Object>> bindCashSource(@Body BaseRequest body);

    @POST("ipc/api/cashVideo/getCashVideoList")
    Call<BaseResponse<CashVideoListResp>> getCashVideoList(@Body BaseRequest body);

    @POST("ipc/api/cashVideo/getAbnormalBehaviorVideoList")
    Call<BaseResponse<CashVideoListResp>> getAbnormalBehaviorVideoList(@Body BaseRequest body);

    /**
     * Endpoints under ipc/api/face; only the two photo calls below reply with a Face.
     */
    @POST("ipc/api/face/getFaceGroup")
    Call<BaseResponse<FaceGroupListResp>> getFaceGroup(@Body BaseRequest body);

    @POST("ipc/api/face/createFaceGroup")
    Call<BaseResponse<Object>> createFaceGroup(@Body BaseRequest body);

    @POST("ipc/api/face/getFaceList")
    Call<BaseResponse<FaceListResp>> getFaceList(@Body BaseRequest body);

    @POST("ipc/api/face/moveFace")
    Call<BaseResponse<Object>> moveFace(@Body BaseRequest body);

    @POST("ipc/api/face/deleteFace")
    Call<BaseResponse<Object>> deleteFace(@Body BaseRequest body);

    @POST("ipc/api/face/updateFace")
    Call<BaseResponse<Object>> updateFace(@Body BaseRequest body);

    @POST("ipc/api/face/uploadFace")
    Call<BaseResponse<Face>> uploadFace(@Body MultipartBody body);

    @POST("ipc/api/face/updateFaceImage")
    Call<BaseResponse<Face>> updateFaceImage(@Body MultipartBody body);
}
