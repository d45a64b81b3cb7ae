/*
 * Builds signed JSON requests for the cloud account and device-binding services and posts them
 * through the inherited BaseHttpApi. Every call reads the current user id and SSO token from
 * SpUtils at call time, so both must be stored before any call is made. Each body is passed
 * through getSignedParams and posted to a URL from CloudInterface, and the caller's StringCallback
 * receives the reply. If building the JSON throws JSONException, the error is logged and the
 * callback is never invoked.
 */
package com.sunmi.apmanager.rpc.cloud;

import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.http.BaseHttpApi;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;

public class CloudApi extends BaseHttpApi {

    private static final String TAG = "CloudApi";

    /**
     * The instance is created lazily by the holder class on first call; the request methods are
     * static and do not need it.
     */
    public static CloudApi getInstance() {
        return Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final CloudApi INSTANCE = new CloudApi();
    }


    /**
     * 获取mqtt连接用户名密码
     */
    public static void createEmqToken(StringCallback callback) {
        try {
            // The reply feeds the MQTT login: MQTTManager reads the broker address, port, username
            // and password from it.
            String request = new JSONObject()
                    .put("sso_token", SpUtils.getSsoToken())
                    .put("user_id", SpUtils.getUID())
                    .toString();
            post(CloudInterface.CREATE_EMQ_TOKEN, getSignedParams(request), callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "createEmqToken -> get params error,", e);
        }
    }

    /**
     * 根据 sn 查询绑定状态
     */
    public static void getBindBySn(String sn, StringCallback callback) {
        try {
            String request = new JSONObject()
                    .put("sn", sn)
                    .put("user_id", SpUtils.getUID())
                    .put("sso_token", SpUtils.getSsoToken())
                    .toString();
            post(CloudInterface.GET_BINDBY_SN, getSignedParams(request), callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getBindBySn -> get params error,", e);
        }
    }

    /**
     * 绑定设备
     *
     * @param sn         设备sn
     * @param bindToken  绑定接口 token
     * @param shopId     绑定商集id
     * @param latitude   商户坐标-纬度
     * @param longitude  商户坐标-经度
     * @param callback   回调
     */
    public static void bind(String sn, String bindToken, int shopId, String latitude, String longitude,
                            StringCallback callback) {
        try {
            // shop_id is sent as a number while latitude and longitude stay strings exactly as
            // passed; mode is always the string "0".
            String request = new JSONObject()
                    .put("sn", sn)
                    .put("user_id", SpUtils.getUID())
                    .put("sso_token", SpUtils.getSsoToken())
                    .put("shop_id", shopId)
                    .put("latitude", latitude)
                    .put("longitude", longitude)
                    .put("bind_token", bindToken)
                    .put("mode", "0")
                    .toString();
            post(CloudInterface.BIND, getSignedParams(request), callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "bind -> get params error,", e);
            e.printStackTrace();
        }
    }

    /**
     * 解绑设备
     */
    public static void unbind(String sn, StringCallback callback) {
        try {
            String request = new JSONObject()
                    .put("sn", sn)
                    .put("user_id", SpUtils.getUID())
                    .put("sso_token", SpUtils.getSsoToken())
                    .toString();
            post(CloudInterface.UNBIND, getSignedParams(request), callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "unbind -> get params error,", e);
        }
    }


}
