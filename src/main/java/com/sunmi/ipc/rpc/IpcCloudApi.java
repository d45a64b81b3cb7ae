package com.sunmi.ipc.rpc;

import com.sunmi.ipc.model.IpcListResp;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.log.LogCat;

/**
 * Camera calls to the store cloud (bind, rename, unbind), through the shared store client.
 */
public class IpcCloudApi {

    private static final String TAG = "IpcCloudApi";
    private static final IpcCloudApi INSTANCE = new IpcCloudApi();

    public static IpcCloudApi getInstance() {
        return INSTANCE;
    }

    private static IpcInterface api() {
        return SunmiStoreRetrofitClient.getInstance().create(IpcInterface.class);
    }

    private static BaseRequest request(JSONObject params) {
        return new BaseRequest(params.toString());
    }

    /**
     * Binds an activated camera to a shop; mac without colons.
     */
    public void bind(int companyId, int shopId, String sn, String mac, RetrofitCallback<Object> callback) {
        try {
            api().bind(request(new JSONObject().put("company_id", companyId).put("shop_id", shopId)
                    .put("sn", sn).put("mac", mac))).enqueue(callback);
        } catch (JSONException e) {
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
}
