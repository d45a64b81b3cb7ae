/*
 * Each public method turns its arguments into a JSON object and wraps it in a BaseRequest, or in a
 * multipart form for photos. It then gets the matching IpcInterface call from the shared store
 * client and enqueues it, so results arrive only through the given RetrofitCallback. bind,
 * getDetailList, updateBaseInfo and unbindIpc build their JSON with put inside their own
 * try/catch. The rest go through params/json, which use putOpt and so leave out null values. The
 * class reads no fields besides TAG and INSTANCE, so its methods can be called in any order from
 * any caller.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import sunmi.common.model.ServiceResp;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.log.LogCat;

/**
 * Camera calls to the store cloud (bind, rename, unbind, firmware, cash videos, face library),
 * through the shared store client.
 */
public class IpcCloudApi {

    private static final String TAG = "IpcCloudApi";
    /**
     * Created eagerly when the class loads; since no method keeps state, this one shared instance
     * needs no locking.
     */
    private static final IpcCloudApi INSTANCE = new IpcCloudApi();

    public static IpcCloudApi getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the shared store client for an IpcInterface on every call; no interface object is
     * cached here.
     */
    private static IpcInterface api() {
        return SunmiStoreRetrofitClient.getInstance().create(IpcInterface.class);
    }

    /**
     * The body carries the JSON's string form, e.g. {"company_id":1,"shop_id":2}.
     */
    private static BaseRequest request(JSONObject params) {
        return new BaseRequest(params.toString());
    }

    /**
     * Binds an activated camera to a shop; mac without colons.
     */
    public void bind(int companyId, int shopId, String sn, String mac, RetrofitCallback<Object> callback) {
        try {
            // Uses put rather than putOpt: in org.json a null sn or mac removes the key instead of
            // sending null.
            api().bind(request(new JSONObject().put("company_id", companyId).put("shop_id", shopId)
                    .put("sn", sn).put("mac", mac))).enqueue(callback);
        } catch (JSONException e) {
            // On a JSONException the error is only logged and nothing is enqueued, so the callback
            // gets no call at all.
            LogCat.e(TAG, "bind -> params error", e);
        }
    }

    /**
     * The cameras of a shop.
     */
    public void getDetailList(int companyId, int shopId, RetrofitCallback<IpcListResp> callback) {
        try {
            api().getDetailList(request(new JSONObject().put("company_id", companyId).put("shop_id", shopId)))
                    .enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getDetailList -> params error", e);
        }
    }

    public void updateBaseInfo(int companyId, int shopId, int deviceId, String name, RetrofitCallback<Object> callback) {
        try {
            // device_name carries the new name; a bad parameter takes the same log-only path as
            // bind.
            api().updateBaseInfo(request(new JSONObject().put("company_id", companyId).put("shop_id", shopId)
                    .put("device_id", deviceId).put("device_name", name))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "updateBaseInfo -> params error", e);
        }
    }

    public void unbindIpc(int companyId, int shopId, int deviceId, RetrofitCallback<Object> callback) {
        try {
            api().unbind(request(new JSONObject().put("company_id", companyId).put("shop_id", shopId)
                    .put("device_id", deviceId))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "unbindIpc -> params error", e);
        }
    }

    /**
     * The latest firmware for the camera, and whether it needs it.
     */
    public void getNewFirmware(int companyId, int shopId, int deviceId, RetrofitCallback<IpcNewFirmwareResp> callback) {
        // Sends the same three ids as upgradeFirmware; only the endpoint differs.
        api().getNewFirmware(params("company_id", companyId, "shop_id", shopId, "device_id", deviceId)).enqueue(callback);
    }

    /**
     * Has the cloud send the latest firmware to the camera, which then upgrades itself.
     */
    public void upgradeFirmware(int companyId, int shopId, int deviceId, RetrofitCallback<Object> callback) {
        api().upgradeFirmware(params("company_id", companyId, "shop_id", shopId, "device_id", deviceId)).enqueue(callback);
    }

    // ---- cash videos ----

    /**
     * Days with cash videos between start and end (seconds); deviceId -1: every camera.
     */
    public void getCashVideoTimeSlots(int companyId, int shopId, int deviceId, long startTime, long endTime,
                                      RetrofitCallback<CashVideoTimeSlotBean> callback) {
        // Times go out unchanged, so a millisecond value must be divided by 1000 before it is
        // passed in.
        api().getCashVideoTimeSlots(params("company_id", companyId, "shop_id", shopId, "device_id", deviceId,
                "start_time", startTime, "end_time", endTime)).enqueue(callback);
    }

    /**
     * The shop's cameras with the cash video service; deviceSns null: all of them.
     */
    public void getAuditVideoServiceList(int companyId, int shopId, List<String> deviceSns,
                                         RetrofitCallback<ServiceResp> callback) {
        // A null list stays a null value, which json() drops, so the body has no device_sn_list
        // key at all; an empty list instead sends [].
        api().getAuditVideoServiceList(params("company_id", companyId, "shop_id", shopId,
                "device_sn_list", deviceSns == null ? null : new JSONArray(deviceSns))).enqueue(callback);
    }

    /**
     * The cash-guard policy (status 1 on) of these cameras.
     */
    public void getAuditSecurityPolicyList(int companyId, int shopId, List<String> deviceSns,
                                           RetrofitCallback<ServiceResp> callback) {
        api().getAuditSecurityPolicyList(params("company_id", companyId, "shop_id", shopId,
                "device_sn_list", new JSONArray(deviceSns))).enqueue(callback);
    }

    public void getShopCashVideoCount(int companyId, int shopId, long startTime, long endTime,
                                      RetrofitCallback<CashVideoOverview> callback) {
        // Only shop and time range are sent; counts per camera come from getIpcCashVideoCount.
        api().getShopCashVideoCount(params("company_id", companyId, "shop_id", shopId,
                "start_time", startTime, "end_time", endTime)).enqueue(callback);
    }

    public void getIpcCashVideoCount(int companyId, int shopId, List<Integer> deviceIds, long startTime, long endTime,
                                     RetrofitCallback<CashVideoCountResp> callback) {
        // device_id_list is a JSON array of numeric device ids, e.g. [12,15], while the two
        // service-list calls take serial numbers.
        api().getIpcCashVideoCount(params("company_id", companyId, "shop_id", shopId,
                "device_id_list", new JSONArray(deviceIds), "start_time", startTime, "end_time", endTime))
                .enqueue(callback);
    }

    /**
     * Gives a camera's cash video service its order data: sourceId 1 the shop's SaaS, 2 its
     * printers; saasId and printerSn pick one when given.
     */
    public void bindCashSource(int companyId, int shopId, int deviceId, int sourceId, String saasId,
                               String printerSn, RetrofitCallback<Object> callback) {
        // A null saasId or printerSn is dropped by json(): sourceId 2 with a printer serial and
        // saasId null sends printer_sn but no saas_id.
        api().bindCashSource(params("company_id", companyId, "shop_id", shopId, "device_id", deviceId,
                "source_id", sourceId, "saas_id", saasId, "printer_sn", printerSn)).enqueue(callback);
    }

    /**
     * One page of cash videos; deviceId -1: every camera, videoType 0: every type.
     */
    public void getCashVideoList(int companyId, int shopId, int deviceId, int videoType, long startTime, long endTime,
                                 int pageNum, int pageSize, RetrofitCallback<CashVideoListResp> callback) {
        // Page number and size are passed as given; no paging state is kept here, so the caller
        // tracks the next page.
        api().getCashVideoList(params("company_id", companyId, "shop_id", shopId, "device_id", deviceId,
                "video_type", videoType, "start_time", startTime, "end_time", endTime,
                "page_num", pageNum, "page_size", pageSize)).enqueue(callback);
    }

    public void getAbnormalBehaviorVideoList(int companyId, int shopId, int deviceId, long startTime, long endTime,
                                             int pageNum, int pageSize, RetrofitCallback<CashVideoListResp> callback) {
        // Same time and paging fields as getCashVideoList, without video_type.
        api().getAbnormalBehaviorVideoList(params("company_id", companyId, "shop_id", shopId, "device_id", deviceId,
                "start_time", startTime, "end_time", endTime, "page_num", pageNum, "page_size", pageSize))
                .enqueue(callback);
    }

    // ---- face library ----

    public void getFaceGroup(int companyId, int shopId, RetrofitCallback<FaceGroupListResp> callback) {
        api().getFaceGroup(params("company_id", companyId, "shop_id", shopId)).enqueue(callback);
    }

    public void createFaceGroup(int companyId, int shopId, String name, RetrofitCallback<Object> callback) {
        // A null name is dropped by json(), so the body would carry only the two ids.
        api().createFaceGroup(params("company_id", companyId, "shop_id", shopId, "name", name)).enqueue(callback);
    }

    /**
     * One page of a group's faces; gender 0 and age range 0-0 match all, name "" too.
     */
    public void getFaceList(int companyId, int shopId, int groupId, int gender, int startAge, int endAge,
                            String name, int pageNum, int pageSize, RetrofitCallback<FaceListResp> callback) {
        // A null name leaves the key out, while "" sends an empty string.
        api().getFaceList(params("company_id", companyId, "shop_id", shopId, "group_id", groupId, "gender", gender,
                "start_age", startAge, "end_age", endAge, "name", name, "page_num", pageNum, "page_size", pageSize))
                .enqueue(callback);
    }

    public void moveFace(int companyId, int shopId, int sourceGroupId, int targetGroupId, List<Integer> faceIds,
                         RetrofitCallback<Object> callback) {
        // All face ids travel in one request, however long the list.
        api().moveFace(params("company_id", companyId, "shop_id", shopId, "source_group_id", sourceGroupId,
                "target_group_id", targetGroupId, "face_id_list", new JSONArray(faceIds))).enqueue(callback);
    }

    public void deleteFace(int companyId, int shopId, int groupId, List<Integer> faceIds,
                           RetrofitCallback<Object> callback) {
        api().deleteFace(params("company_id", companyId, "shop_id", shopId, "group_id", groupId,
                "face_id_list", new JSONArray(faceIds))).enqueue(callback);
    }

    public void updateFace(int companyId, int shopId, int groupId, Face face, RetrofitCallback<Object> callback) {
        // The Face's fields are read when this runs; any getter that returns null drops its key,
        // so that field is not sent.
        api().updateFace(params("company_id", companyId, "shop_id", shopId, "group_id", groupId,
                "face_id", face.getFaceId(), "name", face.getName(), "id_number", face.getIdNumber(),
                "gender", face.getGender(), "age", face.getAge())).enqueue(callback);
    }

    /**
     * Adds the photo to the group as a new face.
     */
    public void uploadFace(int companyId, int shopId, int groupId, File image, RetrofitCallback<Face> callback) {
        // Photo calls skip BaseRequest: upload() puts the same kind of JSON into the form's
        // "params" part.
        api().uploadFace(upload(image, "company_id", companyId, "shop_id", shopId, "group_id", groupId))
                .enqueue(callback);
    }

    /**
     * Replaces a face's photo.
     */
    public void updateFaceImage(int companyId, int shopId, int groupId, int faceId, File image,
                                RetrofitCallback<Face> callback) {
        api().updateFaceImage(upload(image, "company_id", companyId, "shop_id", shopId, "group_id", groupId,
                "face_id", faceId)).enqueue(callback);
    }

    /**
     * Multipart form: the params as JSON in "params", the photo in "image".
     */
    private static MultipartBody upload(File image, Object... kv) {
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("params", json(kv).toString())
                .addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/*"), image))
                .build();
    }

    /**
     * Request from name/value pairs; null values are left out.
     */
    private static BaseRequest params(Object... kv) {
        // Example: params("company_id", 1, "shop_id", 2, "name", null) gives the body
        // {"company_id":1,"shop_id":2}.
        return request(json(kv));
    }

    /**
     * kv must alternate String names and values and have even length; the ints and longs callers
     * pass arrive boxed and become JSON numbers.
     */
    private static JSONObject json(Object... kv) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                // putOpt skips the pair when its name or value is null.
                json.putOpt((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            // The loop stops at the first failing pair: earlier pairs stay, later ones are lost,
            // and the partial object is still returned and sent.
            LogCat.e(TAG, "params error", e);
        }
        return json;
    }
}
