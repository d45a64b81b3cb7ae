/*
 * Singleton that builds JSON bodies for the service endpoints and posts them asynchronously
 * through a Retrofit interface made by the shared client. Results reach the caller's
 * RetrofitCallback.
 */
package com.sunmi.rpc;

import com.sunmi.bean.ServiceDetailBean;
import com.sunmi.bean.ServicePageResp;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;
import sunmi.common.rpc.retrofit.RetrofitCallback;

/**
 * The service tab's endpoints: the company's service page and a device's cloud service.
 */
public class ServiceApi {

    interface ServiceInterface {
        @POST("/api/service/getServicePage")
        Call<BaseResponse<ServicePageResp>> getServicePage(@Body BaseRequest req);

        @POST("/api/service/getServiceDetail")
        Call<BaseResponse<ServiceDetailBean>> getServiceDetail(@Body BaseRequest req);
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static final class Holder {
        private static final ServiceApi INSTANCE = new ServiceApi();
    }

    public static ServiceApi getInstance() {
        return Holder.INSTANCE;
    }

    private ServiceApi() {
    }

    /**
     * Asks the shared client for a new proxy on every request; none is cached.
     */
    private static ServiceInterface api() {
        return SunmiStoreRetrofitClient.getInstance().create(ServiceInterface.class);
    }

    public void getServicePage(int companyId, RetrofitCallback<ServicePageResp> callback) {
        try {
            String body = new JSONObject().put("company_id", companyId).toString();
            api().getServicePage(new BaseRequest(body)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getServiceDetail(int companyId, String deviceSn, String serviceNo,
                                 RetrofitCallback<ServiceDetailBean> callback) {
        try {
            // A null sn or service number is left out of the body, because JSONObject.put with a
            // null value removes the key.
            String body = new JSONObject().put("company_id", companyId).put("device_sn", deviceSn)
                    .put("service_no", serviceNo).toString();
            api().getServiceDetail(new BaseRequest(body)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
