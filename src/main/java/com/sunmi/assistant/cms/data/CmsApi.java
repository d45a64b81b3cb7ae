/*
 * Client for the four CMS device endpoints: list devices by shop, read bind info, bind and unbind.
 * Each method builds a JSON string from its arguments, wraps it in a BaseRequest and enqueues the
 * matching CmsApiInterface call on the shared SunmiStoreRetrofitClient, so the result reaches the
 * caller's RetrofitCallback asynchronously. A single instance is reached through get().
 */
package com.sunmi.assistant.cms.data;

import com.sunmi.assistant.cms.data.model.ScreenDeviceResp;
import com.sunmi.assistant.cms.model.CmsBindInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.RetrofitCallback;

/**
 * CMS 相关接口
 */
public class CmsApi {
    /**
     * Returns the one instance, which is created when Holder is first loaded, that is, on the
     * first call.
     */
    public static CmsApi get() {
        return CmsApi.Holder.INSTANCE;
    }

    /**
     * Sends the company and the shop ids as a JSON array, so the server response
     * (ScreenDeviceResp) groups devices per shop.
     */
    public void getList(int companyId, List<Integer> shopIdList, RetrofitCallback<ScreenDeviceResp> callback) {
        try {
            String params = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(CmsApiInterface.class)
                    .getList(new BaseRequest(params)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The server answers with a CmsBindInfo whose bind_status tells whether this sn is free, bound
     * here or bound elsewhere.
     */
    public void getBindInfo(int companyId, int shopId, String sn, RetrofitCallback<CmsBindInfo> callback) {
        try {
            String params = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id", shopId)
                    .put("sn", sn)
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(CmsApiInterface.class)
                    .getBindInfo(new BaseRequest(params)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 绑定 CMS 设备
     *
     * @param companyId 公司ID
     * @param shopId    门店ID
     * @param bindInfo  绑定信息
     * @param callback  回调信息
     */
    public void bind(int companyId, int shopId, CmsBindInfo bindInfo, RetrofitCallback<Object> callback) {
        try {
            // mqttUserName, deviceName and direction are not taken from the server's bind-info
            // JSON keys, so the caller fills them through the CmsBindInfo setters before calling
            // bind. Any of them left unset is sent as null or 0.
            String params = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id", shopId)
                    .put("sn", bindInfo.getSn())
                    .put("mqtt_username", bindInfo.getMqttUserName())
                    .put("device_name", bindInfo.getDeviceName())
                    .put("screen_direction", bindInfo.getDirection())
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(CmsApiInterface.class)
                    .bind(new BaseRequest(params)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解除CMS 设备绑定
     *
     * @param companyId 公司ID
     * @param shopId    门店ID
     * @param sn        cms 的sn
     * @param callback  回调信息
     */
    public void unbind(int companyId, int shopId, String sn, RetrofitCallback<Object> callback) {
        try {
            String params = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id", shopId)
                    .put("sn", sn)
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(CmsApiInterface.class)
                    .unbind(new BaseRequest(params)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Private so that instances come only from Holder.
     */
    private CmsApi() {
    }

    private static final class Holder {
        private static final CmsApi INSTANCE = new CmsApi();
    }
}
