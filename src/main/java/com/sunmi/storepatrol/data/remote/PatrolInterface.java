package com.sunmi.storepatrol.data.remote;

import com.google.gson.JsonObject;
import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.remote.response.PatrolDeviceListResp;
import com.sunmi.storepatrol.data.remote.response.PatrolMsgOverviewResp;
import com.sunmi.storepatrol.data.remote.response.PatrolPeopleListResp;
import com.sunmi.storepatrol.data.remote.response.PatrolShopListResp;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskDetailResp;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskResp;
import com.sunmi.storepatrol.data.remote.response.PlanDetailListResp;
import com.sunmi.storepatrol.data.remote.response.PlanTaskListResp;
import com.sunmi.storepatrol.data.remote.response.SnapshotListResp;
import com.sunmi.storepatrol.data.remote.response.SnapshotShopListResp;
import com.sunmi.storepatrol.data.remote.response.SnapshotTaskListResp;
import com.sunmi.storepatrol.data.remote.response.TemplateListResp;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

/**
 * Retrofit service used by PatrolApi. A path with no leading slash resolves against the base URL's
 * path, while a path starting with "/" replaces that path and resolves against the host root. The
 * two forms reach the same address only when the base URL has no path beyond the host, so check
 * every annotation before pointing the clients at a base URL with a path prefix. The summary
 * comments sometimes show a leading slash the annotation lacks; only the annotation value is used.
 */
public interface PatrolInterface {

    /**
     * 提交整改 API 地址 ：api/patrol/task/rectify/confirm
     *
     * @param params
     * @return
     */
    @POST("api/patrol/task/rectify/confirm")
    Call<BaseResponse<Object>> rectifyTask(@Body BaseRequest params);

    /**
     * 审核通过 API 地址 ：api/patrol/task/rectify/verify
     *
     * @param params
     * @return
     */
    @POST("api/patrol/task/rectify/verify")
    Call<BaseResponse<Object>> auditTask(@Body BaseRequest params);

    /**
     * 标记已读（消息） API 地址 ：api/patrol/task/read
     *
     * @param params
     * @return
     */
    @POST("api/patrol/task/read")
    Call<BaseResponse<Object>> readTask(@Body BaseRequest params);

    /**
     * 消息概览 API 地址 ：/api/patrol/message/getOverview
     *
     * @param params
     * @return
     */
    @POST("api/patrol/message/getOverview")
    Call<BaseResponse<PatrolMsgOverviewResp>> getPatrolMsgOverview(@Body BaseRequest params);


    /**
     * 获取巡店门店组织架构列表 API 地址 ：/api/patrol/org/getList
     *
     * @param params
     * @return
     */
    @POST("api/patrol/org/getList")
    Call<BaseResponse<PatrolShopListResp>> getPatrolShopList(@Body BaseRequest params);

    /**
     * 获取巡检机列表 API 地址 ：/api/patrol/ipc/getList
     *
     * @param params
     * @return
     */
    @POST("api/patrol/ipc/getList")
    Call<BaseResponse<PatrolDeviceListResp>> getPatrolDeviceList(@Body BaseRequest params);

    /**
     * 获取负责人列表 API 地址 ：/api/patrol/user/getList
     *
     * @param params
     * @return
     */
    @Deprecated
    @POST("api/patrol/user/getList")
    Call<BaseResponse<PatrolPeopleListResp>> getPatrolPeopleList(@Body BaseRequest params);

    /**
     * 获取负责人列表 API 地址 ：/api/employee/getListByPermissionId
     *
     * @param params
     * @return
     */
    @POST("/api/employee/getListByPermissionId")
    Call<BaseResponse<PatrolPeopleListResp>> getPatrolStaffList(@Body BaseRequest params);

    /**
     * 提交巡店 API POST：/api/patrol/task/rectify/quickCreate
     *
     * @param requestBody
     * @return
     */
    @POST("api/patrol/task/rectify/quickCreate")
    Call<BaseResponse<Object>> patrolSubmit(@Body MultipartBody requestBody);

    /**
     * 获取任务列表（个人） API 地址 ：/api/patrol/task/getList
     *
     * @param params
     * @return
     */
    @POST("api/patrol/task/getList")
    Call<BaseResponse<PersonalTaskResp>> getPersonalTaskList(@Body BaseRequest params);

    /**
     * 获取任务详情（个人） API 地址 ：/api/patrol/task/getInfo
     *
     * @param params
     * @return
     */
    @POST("api/patrol/task/getInfo")
    Call<BaseResponse<PersonalTaskDetailResp>> getPersonalTaskInfo(@Body BaseRequest params);

    /**
     * 获取对应巡检机的巡店计划快照列表  API 地址 ：/api/patrol/cronjob/report/getShopList
     *
     * @param params
     * @return
     */
    @POST("api/patrol/cronjob/report/getShopList")
    Call<BaseResponse<SnapshotShopListResp>> getSnapshotShopList(@Body BaseRequest params);

    /**
     * 获取门店对应巡店计划列表快照列表  API 地址 ：/api/patrol/cronjob/report/getList
     *
     * @param params
     * @return
     */
    @POST("api/patrol/cronjob/report/getList")
    Call<BaseResponse<SnapshotTaskListResp>> getSnapshotTaskList(@Body BaseRequest params);

    /**
     * 获取指定巡店计划快照列表  API 地址 ：/api/patrol/cronjob/report/getSnapshotList
     *
     * @param params
     * @return
     */
    @POST("api/patrol/cronjob/report/getSnapshotList")
    Call<BaseResponse<SnapshotListResp>> getSnapshotList(@Body BaseRequest params);

    /**
     * 创建巡店计划快照任务  API 地址 ：/api/patrol/task/snapshot/create
     *
     * @param params
     * @return
     */
    @POST("api/patrol/task/snapshot/create")
    Call<BaseResponse<JsonObject>> createSnapshotTask(@Body BaseRequest params);


    /**
     * 完成巡店计划快照任务  API 地址 ：/api/patrol/task/snapshot/complete
     *
     * @param params
     * @return
     */
    @POST("api/patrol/task/snapshot/complete")
    Call<BaseResponse<Object>> completeSnapshotTask(@Body BaseRequest params);

    /**
     * 获取评分模板列表  API 地址 ：/api/patrol/evaluation/template/getList
     *
     * @param params
     * @return
     */
    @POST("/api/patrol/evaluation/template/getList")
    Call<BaseResponse<TemplateListResp>> getTemplateList(@Body BaseRequest params);

    /**
     * 创建打分任务 API地址：/api/patrol/task/evaluation/create
     *
     * @param req
     * @return
     */
    @POST("/api/patrol/task/evaluation/create")
    Call<BaseResponse<JsonObject>> createTemplateTask(@Body BaseRequest req);

    /**
     * 提交整改 API地址：/api/patrol/task/evaluation/confirm
     *
     * @param params
     * @return
     */
    @POST("/api/patrol/task/evaluation/confirm")
    Call<BaseResponse<Object>> rectifyEvaluateTask(@Body BaseRequest params);

    /**
     * 审核通过 API 地址：/api/patrol/task/evaluation/verify
     *
     * @param params
     * @return
     */
    @POST("/api/patrol/task/evaluation/verify")
    Call<BaseResponse<Object>> auditEvaluateTask(@Body BaseRequest params);

    /**
     * 获取打分详情 API 地址：/api/patrol/task/evaluation/details/getInfo
     *
     * @param params
     * @return
     */
    @POST("/api/patrol/task/evaluation/details/getInfo")
    Call<BaseResponse<Template>> getEvaluateDetail(@Body BaseRequest params);

    /**
     * 上传图片
     *
     * @param requestBody
     * @return
     */
    @POST("/api/patrol/image/upload")
    Call<BaseResponse<JsonObject>> uploadImage(@Body MultipartBody requestBody);

    /**
     * 获取计划任务列表 API 地址：/api/patrol/plan/task/getList
     *
     * @param params
     * @return
     */
    @POST("/api/patrol/plan/task/getList")
    Call<BaseResponse<PlanTaskListResp>> getPlanTaskList(@Body BaseRequest params);

    /**
     * 获取计划任务详情 API 地址：/api/patrol/plan/getList
     *
     * @param params
     * @return
     */
    @POST("/api/patrol/plan/getList")
    Call<BaseResponse<PlanDetailListResp>> getPlanDetailList(@Body BaseRequest params);
}
