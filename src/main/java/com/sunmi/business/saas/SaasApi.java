/*
 * Wraps the four SaaS order-import calls on the shared store Retrofit client, each sending a JSON
 * body and handing the response to the caller's callback asynchronously through enqueue. The
 * expected order is getPlatformList, then sendMobileCode for the account's phone, then
 * checkMobileCode, which answers with the account's stores, then authorize with one of those
 * stores. No state is kept between calls.
 */
package com.sunmi.business.saas;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import sunmi.common.model.AuthStoreInfo;
import sunmi.common.model.PlatformInfo;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.log.LogCat;

/**
 * Cloud calls of the SaaS order import: the platforms, the SMS check of the SaaS account that
 * lists its stores, and the authorisation that binds one of them to a shop.
 */
public class SaasApi {

    private static final String TAG = SaasApi.class.getSimpleName();

    interface SaasInterface {
        @POST("/api/saas/getPlatformList")
        Call<BaseResponse<PlatformInfo>> getPlatformList(@Body BaseRequest request);

        @POST("/api/saas/sendMobileCode")
        Call<BaseResponse<Object>> sendMobileCode(@Body BaseRequest request);

        @POST("/api/saas/checkMobileCode")
        Call<BaseResponse<AuthStoreInfo>> checkMobileCode(@Body BaseRequest request);

        @POST("/api/saas/authorize")
        Call<BaseResponse<Object>> authorize(@Body BaseRequest request);
    }

    /**
     * Builds the service proxy from the shared client on every call, so the interface holds no
     * state of its own.
     */
    private static SaasInterface api() {
        return SunmiStoreRetrofitClient.getInstance().create(SaasInterface.class);
    }

    static void getPlatformList(RetrofitCallback<PlatformInfo> callback) {
        // The platform list takes no parameters, so the body is an empty JSON object.
        api().getPlatformList(new BaseRequest("{}")).enqueue(callback);
    }

    static void sendMobileCode(String mobile, RetrofitCallback<Object> callback) {
        // If building the JSON body throws, the error is only logged and the callback is never
        // invoked, so the caller gets no answer at all.
        try {
            api().sendMobileCode(new BaseRequest(new JSONObject().put("mobile", mobile).toString()))
                    .enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "sendMobileCode -> params error", e);
        }
    }

    static void checkMobileCode(String mobile, String code, int saasSource,
                                RetrofitCallback<AuthStoreInfo> callback) {
        try {
            // The saasSource sent with the code tells the server which platform's account to
            // check.
            api().checkMobileCode(new BaseRequest(new JSONObject().put("mobile", mobile)
                    .put("code", code).put("saas_source", saasSource).toString())).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "checkMobileCode -> params error", e);
        }
    }

    static void authorize(int companyId, int shopId, AuthStoreInfo.SaasUserInfoListBean store,
                          RetrofitCallback<Object> callback) {
        try {
            // store must be non-null, because its shop number, source and name are read before any
            // request is built.
            api().authorize(new BaseRequest(new JSONObject().put("company_id", companyId)
                    .put("shop_id", shopId).put("shop_no", store.getShopNo())
                    .put("saas_source", store.getSaasSource()).put("saas_name", store.getSaasName())
                    .toString())).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "authorize -> params error", e);
        }
    }
}
