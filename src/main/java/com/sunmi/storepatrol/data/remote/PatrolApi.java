/*
 * Builds request bodies for the store patrol backend and sends them asynchronously through
 * Retrofit, handing each result to the caller's RetrofitCallback. Most methods put fields into a
 * JSONObject, wrap its string in a BaseRequest and enqueue the matching PatrolInterface call on
 * the shared SunmiStoreRetrofitClient. The two upload paths, patrolSubmit and uploadImage, build a
 * multipart form instead: getSignedMap turns the JSON parameters into signed text fields, image
 * files are attached as parts, and a new BaseRetrofitClient is created for each call with a bearer
 * token header. Optional fields are left out of the JSON when their argument holds a "not set"
 * value, so the server sees them as absent rather than as zero or empty. The request methods
 * return nothing, and results arrive only through the callback.
 */
package com.sunmi.storepatrol.data.remote;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.sunmi.storepatrol.data.model.PatrolImage;
import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.remote.request.TemplateCommitReq;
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

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.constant.CommonConfig;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseRetrofitClient;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.SecurityUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.json.JsonUtils;

/**
 * Holds no instance fields, so its methods share no state and can be called in any order or
 * concurrently; each call builds and enqueues its own request.
 */
public class PatrolApi {

    /**
     * Private so the only instance is the one held by Singleton; callers reach it through
     * getInstance.
     */
    private PatrolApi() {
    }

    public static PatrolApi getInstance() {
        // Reading Singleton.INSTANCE triggers the holder's class initialization on the first call,
        // which the JVM performs once, so the instance is created lazily and every caller gets the
        // same object.
        return Singleton.INSTANCE;
    }

    /**
     * 获取巡店门店组织架构列表 API 地址 ：/api/patrol/org/getList
     *
     * @param companyId
     * @param retrofitCallback
     */
    public void getPatrolShopList(int companyId, RetrofitCallback<PatrolShopListResp> retrofitCallback) {
        // The JSON is built first and serialized into a BaseRequest, and the call is enqueued only
        // after every put has succeeded.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getPatrolShopList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            // On JSONException nothing is enqueued and the callback is never invoked, so a caller
            // waiting on it gets neither success nor failure; the same holds for every method
            // below that catches JSONException.
            e.printStackTrace();
        }
    }

    /**
     * 获取巡检机列表 API 地址 ：/api/patrol/ipc/getList
     *
     * @param companyId
     * @param shopId
     * @param patrolServiceStatus
     * @param retrofitCallback
     */
    public void getPatrolDeviceList(int companyId, int shopId, int patrolServiceStatus, RetrofitCallback<PatrolDeviceListResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("shop_id", shopId);
            // patrolServiceStatus is sent exactly as given, with no "not set" check, so every
            // value including 0 reaches the server.
            jsonObject.put("patrol_service_status", patrolServiceStatus);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getPatrolDeviceList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取负责人列表 API 地址 ：/api/patrol/user/getList 已废弃
     */
    @Deprecated
    public void getPatrolStaffList(int companyId, int shopId, RetrofitCallback<PatrolPeopleListResp> retrofitCallback) {
        // Sends a single shop id to the endpoint PatrolInterface maps through getPatrolPeopleList;
        // the list-based overload below sends several shops and permission codes to a different
        // endpoint but expects the same response type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("shop_id", shopId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getPatrolPeopleList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取负责人列表 API 地址 ：/api/employee/getListByPermissionId
     */
    public void getPatrolStaffList(int companyId, List<Integer> shopIdList, List<String> permissionCodeList,
                                   RetrofitCallback<PatrolPeopleListResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            // Each list becomes a JSON array in list order, e.g. shop ids [3, 7] are sent as
            // "shop_id_list":[3,7].
            jsonObject.put("shop_id_list", new JSONArray(shopIdList));
            jsonObject.put("permission_code_list", new JSONArray(permissionCodeList));
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getPatrolStaffList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交巡店 API 地址 ：/api/patrol/task/rectify/quickCreate
     *
     * @param companyId
     * @param shopId
     * @param shopName
     * @param timeDuration
     * @param createType
     * @param content
     * @param pics
     * @param assignUserId
     * @param planTaskId
     * @param retrofitCallback
     */
    public void patrolSubmit(int companyId, int shopId, String shopName, long timeDuration,
                             int createType, String content, List<PatrolImage> pics,
                             long assignUserId, int planTaskId,
                             RetrofitCallback<Object> retrofitCallback) {

        JSONObject params = null;
        try {
            // put returns the same JSONObject, so the chain places the five required fields in one
            // object before the optional ones are added.
            params = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id", shopId)
                    .put("shop_name", shopName)
                    .put("time_duration", timeDuration)
                    .put("create_type", createType);
            // Optional fields are left out entirely when their argument is not set: an
            // assignUserId of 0 or below, a null or empty content, and a planTaskId below 0; for
            // example planTaskId -1 omits plan_task_id while 0 sends it.
            if (assignUserId > 0) {
                params.put("assign_user_id", assignUserId);
            }
            if (!TextUtils.isEmpty(content)) {
                params.put("content", content);
            }
            if (planTaskId > -1) {
                params.put("plan_task_id", planTaskId);
            }

            // The finished JSON string is what gets signed and sent as params, so any field put
            // into params after this line would be missing from both the params part and the
            // signature.
            HashMap<String, String> map = getSignedMap(params.toString());
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            // Each image becomes its own part under the repeated name pic_list, carrying the
            // file's name and the contents of the path returned by getAvailable; an empty list
            // sends the form with no image parts.
            for (PatrolImage pic : pics) {
                File file = new File(pic.getAvailable());
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("image/*"), file);
                builder.addFormDataPart("pic_list", file.getName(), requestBody);
            }

            // map to Param
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // The signed fields are added as plain text parts; HashMap iteration order is
                // unspecified, so their order within the form is arbitrary.
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            Map<String, String> headers = new HashMap<>(1);
            // Without a stored token the request goes out with no Authorization header at all,
            // rather than with an empty bearer value.
            if (!TextUtils.isEmpty(SpUtils.getStoreToken())) {
                headers.put("Authorization", "Bearer " + SpUtils.getStoreToken());
            }

            // A new client is built for this request instead of the shared
            // SunmiStoreRetrofitClient, pointed at CommonConfig.SUNMI_STORE_URL with only the
            // headers above and 60 as its third init argument.
            BaseRetrofitClient client = new BaseRetrofitClient();
            client.init(CommonConfig.SUNMI_STORE_URL, headers, 60);

            // MultipartBody.Builder.build needs at least one part; the six signed fields always
            // supply them, even when pics is empty.
            client.create(PatrolInterface.class).patrolSubmit(builder.build()).enqueue(retrofitCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取任务列表（个人） API 地址 ：/api/patrol/task/getList
     *
     * @param companyId
     * @param filter
     * @param pageNum
     * @param pageSize
     * @param retrofitCallback
     */
    public void getPersonalTaskList(int companyId, int filter, int pageNum, int pageSize, RetrofitCallback<PersonalTaskResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // filter, page_num and page_size are passed through unchanged, with no checks on their
            // values.
            jsonObject.put("company_id", companyId);
            jsonObject.put("filter", filter);
            jsonObject.put("page_num", pageNum);
            jsonObject.put("page_size", pageSize);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getPersonalTaskList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取任务详情（个人） API 地址 ：/api/patrol/task/getInfo
     *
     * @param companyId
     * @param taskId
     * @param retrofitCallback
     */
    public void getPersonalTaskInfo(int companyId, long taskId, RetrofitCallback<PersonalTaskDetailResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("task_id", taskId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getPersonalTaskInfo(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交整改 API 地址 ：api/patrol/task/rectify/confirm
     *
     * @param companyId
     * @param retrofitCallback
     */
    public void rectifyTask(int companyId, int taskId, int assignUserId, RetrofitCallback<Object> retrofitCallback) {
        // Body is identical to auditTask and to the evaluation variants further down; only the
        // endpoint reached through PatrolInterface differs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("task_id", taskId);
            jsonObject.put("assign_user_id", assignUserId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .rectifyTask(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 审核通过 API 地址 ：api/patrol/task/rectify/verify
     *
     * @param companyId
     * @param retrofitCallback
     */
    public void auditTask(int companyId, int taskId, int assignUserId, RetrofitCallback<Object> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("task_id", taskId);
            jsonObject.put("assign_user_id", assignUserId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .auditTask(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记已读（消息） API 地址 ：api/patrol/task/read
     *
     * @param companyId
     * @param retrofitCallback
     */
    public void readTask(int companyId, List<Integer> taskIds, RetrofitCallback<Object> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            // Sending taskIds as task_id_list lets several tasks be marked read in one request.
            jsonObject.put("task_id_list", new JSONArray(taskIds));
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .readTask(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息管理
     * 获取消息概览 API 地址 ：/api/patrol/message/getOverview
     *
     * @param companyId
     * @param retrofitCallback
     */
    public void getPatrolMsgOverview(int companyId, RetrofitCallback<PatrolMsgOverviewResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getPatrolMsgOverview(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 巡店快照
     * 获取对应巡检机的巡店计划快照列表 API 地址：/api/patrol/cronjob/report/getShopList
     *
     * @param companyId
     * @param pageNum
     * @param pageSize
     * @param retrofitCallback
     */
    public void getSnapshotShopList(int companyId, int pageNum, int pageSize, RetrofitCallback<SnapshotShopListResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("page_num", pageNum);
            jsonObject.put("page_size", pageSize);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getSnapshotShopList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取门店对应巡店计划列表快照列表 API 地址：/api/patrol/cronjob/report/getList
     *
     * @param companyId
     * @param shopId
     * @param retrofitCallback
     */
    public void getSnapshotTaskList(int companyId, int shopId, RetrofitCallback<SnapshotTaskListResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("shop_id", shopId);
            // Page 1 with Integer.MAX_VALUE as the page size asks for every task of the shop in
            // one page, which is why this method takes no paging parameters.
            jsonObject.put("page_num", 1);
            jsonObject.put("page_size", Integer.MAX_VALUE);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getSnapshotTaskList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定巡店计划快照列表 API 地址：/api/patrol/cronjob/report/getSnapshotList
     *
     * @param companyId
     * @param shopId
     * @param cronjobId
     * @param startTime
     * @param endTime
     * @param deviceIds
     * @param status
     * @param pageNum
     * @param pageSize
     * @param retrofitCallback
     */
    public void getSnapshotList(int companyId, int shopId, int cronjobId, long startTime,
                                long endTime, List<Integer> deviceIds, int status, int pageNum,
                                int pageSize, RetrofitCallback<SnapshotListResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("cronjob_id", cronjobId);

            // Filters at 0 or below are omitted, as is a null deviceIds, so each one can be left
            // open independently; an empty but non-null deviceIds is still sent, as an empty
            // array.
            if (startTime > 0) jsonObject.put("start_time", startTime);
            if (endTime > 0) jsonObject.put("end_time", endTime);
            if (deviceIds != null) jsonObject.put("device_id_list", new JSONArray(deviceIds));
            if (status > 0) jsonObject.put("status", status);

            // Paging fields are always sent, whatever filters were applied above.
            jsonObject.put("page_num", pageNum);
            jsonObject.put("page_size", pageSize);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getSnapshotList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建巡店计划快照任务 API 地址：/api/patrol/task/snapshot/create
     *
     * @param companyId
     * @param shopId
     * @param shopName
     * @param reportId
     * @param createType
     * @param assignUserId
     * @param content
     * @param imgUrl
     * @param videoUrl
     * @param retrofitCallback
     */
    public void createSnapshotTask(int companyId, int shopId, String shopName, long reportId,
                                   int createType, long assignUserId, String content, String imgUrl,
                                   String videoUrl, RetrofitCallback<JsonObject> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("shop_name", shopName);
            // The reportId argument is sent under the key snapshot_id.
            jsonObject.put("snapshot_id", reportId);
            jsonObject.put("create_type", createType);

            // Same "not set" rules as patrolSubmit: assignUserId at 0 or below and a null or empty
            // content, imgUrl or videoUrl each leave that key out.
            if (assignUserId > 0) jsonObject.put("assign_user_id", assignUserId);
            if (!TextUtils.isEmpty(content)) jsonObject.put("content", content);
            if (!TextUtils.isEmpty(imgUrl)) jsonObject.put("img_url", imgUrl);
            if (!TextUtils.isEmpty(videoUrl)) jsonObject.put("video_url", videoUrl);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .createSnapshotTask(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成巡店计划快照任务 API 地址：/api/patrol/task/snapshot/complete
     *
     * @param companyId
     * @param taskId
     * @param retrofitCallback
     */
    public void completeSnapshotTask(int companyId, long taskId, RetrofitCallback<Object> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("task_id", taskId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .completeSnapshotTask(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打分管理
     * 获取评分模板列表 API 地址：/api/patrol/evaluation/template/getList
     */
    public void getTemplateList(int companyId, int pageNum, int pageSize, int scoringId, RetrofitCallback<TemplateListResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            // active_status is fixed at 1 on every call; callers have no argument to change it.
            jsonObject.put("active_status", 1);
            jsonObject.put("page_num", pageNum);
            jsonObject.put("page_size", pageSize);
            // A scoringId below 0 fetches the list unfiltered, while 0 or above narrows it to that
            // one template, e.g. 5 sends "template_id_list":[5].
            if (scoringId > -1) {
                jsonObject.put("template_id_list", new JSONArray().put(scoringId));
            }
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getTemplateList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建打分任务 API 地址：/api/patrol/task/evaluation/create
     */
    public void createTemplateTask(TemplateCommitReq req, RetrofitCallback<JsonObject> retrofitCallback) {
        // The whole TemplateCommitReq is serialized with JsonUtils, so the body's field names come
        // from that class and its serialization, not from keys built here; there is no
        // JSONException handling on this path.
        SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                .createTemplateTask(new BaseRequest(JsonUtils.toJson(req))).enqueue(retrofitCallback);
    }

    /**
     * 提交整改
     * API地址：/api/patrol/task/evaluation/confirm
     */
    public void rectifyEvaluateTask(int companyId, int taskId, int assignUserId, RetrofitCallback<Object> retrofitCallback) {
        // Body matches rectifyTask, but PatrolInterface routes it to the evaluation confirm
        // endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("task_id", taskId);
            jsonObject.put("assign_user_id", assignUserId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .rectifyEvaluateTask(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 审核通过
     * API 地址：/api/patrol/task/evaluation/verify
     */
    public void auditEvaluateTask(int companyId, int taskId, int assignUserId, RetrofitCallback<Object> retrofitCallback) {
        // Body matches auditTask, but PatrolInterface routes it to the evaluation verify endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("task_id", taskId);
            jsonObject.put("assign_user_id", assignUserId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .auditEvaluateTask(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取打分详情
     * API 地址：/api/patrol/task/evaluation/details/getInfo
     */
    public void getEvaluateDetail(int companyId, int taskId, RetrofitCallback<Template> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("task_id", taskId);
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getEvaluateDetail(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     *
     * @param companyId
     * @param patrolImage
     * @param retrofitCallback
     */
    public void uploadImage(int companyId, PatrolImage patrolImage, RetrofitCallback<JsonObject> retrofitCallback) {
        // Follows the same signed multipart path as patrolSubmit, but with only company_id as
        // params and one file under the part name image.
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("company_id", companyId);

            HashMap<String, String> map = getSignedMap(params.toString());
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            // Exactly one file is attached, read from the path getAvailable returns.
            File file = new File(patrolImage.getAvailable());
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("image", file.getName(), requestBody);

            // map to Param
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            Map<String, String> headers = new HashMap<>(1);
            if (!TextUtils.isEmpty(SpUtils.getStoreToken())) {
                headers.put("Authorization", "Bearer " + SpUtils.getStoreToken());
            }
            // As in patrolSubmit, a new client is built for each upload, carrying the bearer
            // header only when a token is stored.
            BaseRetrofitClient client = new BaseRetrofitClient();
            client.init(CommonConfig.SUNMI_STORE_URL, headers, 60);

            client.create(PatrolInterface.class).uploadImage(builder.build()).enqueue(retrofitCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 计划管理
     * 获取计划任务列表 API 地址：/api/patrol/plan/task/getList
     */
    public void getPlanTaskList(int companyId, int inspectionUserId, long startTime, long endTime,
                                int planTaskType, int planTaskStatus, int planTaskId,
                                int pageNum, int pageSize, RetrofitCallback<PlanTaskListResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("inspection_user_id", inspectionUserId);
            jsonObject.put("page_num", pageNum);
            // The filters below use different "not set" values: status is sent only above 0, each
            // time bound only above 0, and type and plan task id only at 0 or above; a set type or
            // id is wrapped in a one-element array, e.g. planTaskType 2 becomes
            // "plan_task_type_list":[2].
            jsonObject.put("page_size", pageSize);

            //巡店任务状态
            if (planTaskStatus > 0) jsonObject.put("plan_task_status", planTaskStatus);

            //任务开始或结束时间
            if (startTime > 0) jsonObject.put("start_time", startTime);
            if (endTime > 0) jsonObject.put("end_time", endTime);

            //任务类型
            if (planTaskType > -1) jsonObject.put("plan_task_type_list", new JSONArray().put(planTaskType));

            //巡店计划id
            if (planTaskId > -1) jsonObject.put("plan_task_id_list", new JSONArray().put(planTaskId));

            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getPlanTaskList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取计划任务详情 API 地址：/api/patrol/plan/getList
     */
    public void getPlanDetailList(int companyId, int planId, RetrofitCallback<PlanDetailListResp> retrofitCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            // planId is always sent, wrapped in a one-element array, with no check on its value.
            jsonObject.put("plan_id_list", new JSONArray().put(planId));
            BaseRequest request = new BaseRequest(jsonObject.toString());
            SunmiStoreRetrofitClient.getInstance().create(PatrolInterface.class)
                    .getPlanDetailList(request).enqueue(retrofitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces the six text fields that the multipart uploads send alongside their files; params
     * is carried unchanged and covered by the signature, so a new timestamp and random number are
     * generated on each call.
     */
    private static HashMap<String, String> getSignedMap(String params) {
        HashMap<String, String> map = new HashMap<>(6);
        String timestamp = DateTimeUtils.currentTimeSecond() + "";
        // Math.random() is in [0, 1), so random*9+1 is in [1, 10) and times 100000 is in [100000,
        // 1000000); the cast truncates this to a six-digit number, e.g. 0.5 gives 5.5 * 100000 =
        // 550000.
        String randNum = (int) ((Math.random() * 9 + 1) * 100000) + "";
        // isEncrypted is always false here, so the signed string carries the digit 0, matching the
        // "0" sent in the isEncrypted field; changing one without the other makes the signed value
        // and the sent flag disagree.
        boolean isEncrypted = false;
        // Signed input is the concatenation, in this order, of the params JSON, the flag digit,
        // the timestamp, the random number and the MD5 of CommonConfig.CLOUD_TOKEN; reordering any
        // piece changes the resulting sign.
        String tempSign = params + (isEncrypted ? 1 : 0) + timestamp + randNum +
                SecurityUtils.md5(CommonConfig.CLOUD_TOKEN);
        // sign is the MD5 of that concatenation; CLOUD_TOKEN itself is not among the returned
        // fields and enters only through this hash.
        String sign = SecurityUtils.md5(tempSign);
        map.put("timeStamp", timestamp);
        map.put("randomNum", randNum);
        map.put("isEncrypted", "0");
        map.put("params", params);
        map.put("sign", sign);
        // lang is fixed to "zh" on every signed request.
        map.put("lang", "zh");
        return map;
    }

    /**
     * Holder class that the JVM initializes only when getInstance first reads INSTANCE, so the
     * instance is created once and lazily without explicit locking.
     */
    private static final class Singleton {
        private static final PatrolApi INSTANCE = new PatrolApi();
    }
}
