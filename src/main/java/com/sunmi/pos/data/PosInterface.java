/*
 * Declares the HTTP endpoints the POS module calls, as a Retrofit interface. Every method posts a
 * BaseRequest as the JSON body to a fixed path and returns an unstarted Call whose BaseResponse
 * wraps the typed payload. Device queries, single-device and batch commands, binding, and
 * scheduled power strategies all share this one request type, so only the body's content decides
 * which device or shop is meant. Reboot, shutdown and screen-password commands return a
 * PosCommandResp, and getPosCommandStatus then queries the state of such an asynchronous task.
 */
package com.sunmi.pos.data;

import com.sunmi.pos.data.response.PosAppListResp;
import com.sunmi.pos.data.response.PosBindInfoResp;
import com.sunmi.pos.data.response.PosCommandResp;
import com.sunmi.pos.data.response.PosCommandStatusResp;
import com.sunmi.pos.data.response.PosDetailsResp;
import com.sunmi.pos.data.response.PosListResp;
import com.sunmi.pos.data.response.PosOverviewResp;
import com.sunmi.pos.data.response.PosScheduledPowerResp;
import com.sunmi.pos.data.response.PosTrafficResp;
import com.sunmi.pos.data.response.PosWarrantyResp;
import com.sunmi.pos.data.response.RemoteShopResp;
import com.sunmi.pos.data.response.ScheduledPowerResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

/**
 * Retrofit builds the implementation at runtime from these annotations. A returned Call sends
 * nothing until it is executed or enqueued, and each Call instance can run only once, so callers
 * must clone it to retry.
 */
public interface PosInterface {

    /**
     * Pos设备列表
     */
    @POST("/api/pos/device/getList")
    Call<BaseResponse<PosListResp>> getList(@Body BaseRequest req);

    /**
     * Pos设备基本信息
     */
    @POST("/api/pos/device/getInfo")
    Call<BaseResponse<PosOverviewResp>> getPosOverview(@Body BaseRequest req);

    /**
     * Pos设备绑定信息接口
     */
    @POST("/api/pos/device/getBindInfo")
    Call<BaseResponse<PosBindInfoResp>> getPosBindInfo(@Body BaseRequest req);

    /**
     * Pos设备详情接口
     */
    @POST("/api/pos/device/getBaseInfo")
    Call<BaseResponse<PosDetailsResp>> getBaseInfo(@Body BaseRequest req);

    /**
     * Pos设备重启
     */
    @POST("/api/pos/device/reboot")
    Call<BaseResponse<PosCommandResp>> reboot(@Body BaseRequest req);

    /**
     * Pos设备关机
     */
    @POST("/api/pos/device/shutdown")
    Call<BaseResponse<PosCommandResp>> shutdown(@Body BaseRequest req);

    /**
     * 清除Pos设备的锁屏密码
     */
    @POST("/api/pos/device/clearScreenPassword")
    Call<BaseResponse<PosCommandResp>> clearScreenPassword(@Body BaseRequest req);

    /**
     * Pos设备绑定
     */
    @POST("/api/pos/device/bind")
    Call<BaseResponse<Object>> bindPos(@Body BaseRequest req);

    /**
     * Pos设备解绑
     */
    @POST("/api/pos/device/unbind")
    Call<BaseResponse<Object>> unbindPos(@Body BaseRequest req);

    /**
     * 远程控制：获取设备列表
     */
    @POST("/api/device/remote/getList")
    Call<BaseResponse<RemoteShopResp>> getRemoteShopList(@Body BaseRequest req);

    // 保修状态查询
    @POST("/api/pos/device/getWarrantyInfo")
    Call<BaseResponse<PosWarrantyResp>> getWarrantyInfo(@Body BaseRequest req);

    /**
     * The payload type is Object, so Gson yields generic maps and lists rather than a model class,
     * and the caller must read fields out of them by key.
     */
    @POST("/api/pos/device/getCategoryByModel")
    Call<BaseResponse<Object>> getCategoryByModel(@Body BaseRequest req);

    /**
     * Each entry of the returned list can be wrapped in an AppInfo, whose constructor takes a
     * PosAppListResp.PosApp.
     */
    @POST("/api/pos/device/getAppList")
    Call<BaseResponse<PosAppListResp>> getAppList(@Body BaseRequest request);

    /**
     * The method name and the path differ: callers look for getAppTraffic, while the server sees
     * getStatisticsByDay under the traffic path.
     */
    @POST("/api/pos/device/traffic/getStatisticsByDay")
    Call<BaseResponse<PosTrafficResp>> getAppTraffic(@Body BaseRequest req);

    // 查看定时开关机列表
    @POST("/api/pos/device/timingSwitch/getListBySns")
    Call<BaseResponse<PosScheduledPowerResp>> getPosScheduledPowerList(@Body BaseRequest req);

    // 查询定时开关机策略详情
    @POST("/api/pos/device/timingSwitch/getInfoByCode")
    Call<BaseResponse<ScheduledPowerResp>> getPowerStrategy(@Body BaseRequest req);

    // 创建定时开关机策略
    @POST("/api/pos/device/timingSwitch/create")
    Call<BaseResponse<Object>> createPowerStrategy(@Body BaseRequest req);

    // 更新定时开关机策略
    @POST("/api/pos/device/timingSwitch/update")
    Call<BaseResponse<Object>> updatePowerStrategy(@Body BaseRequest req);

    // 删除定时开关机策略
    @POST("/api/pos/device/timingSwitch/delete")
    Call<BaseResponse<Object>> deletePowerStrategy(@Body BaseRequest req);

    // pos设备查询异步任务状态
    @POST("/api/pos/device/task/query")
    Call<BaseResponse<PosCommandStatusResp>> getPosCommandStatus(@Body BaseRequest req);

    // 批量重启
    @POST("/api/pos/device/shop/reboot")
    Call<BaseResponse<PosCommandResp>> batchReboot(@Body BaseRequest req);

    // 批量关机
    @POST("/api/pos/device/shop/shutdown")
    Call<BaseResponse<PosCommandResp>> batchShutdown(@Body BaseRequest req);

}
