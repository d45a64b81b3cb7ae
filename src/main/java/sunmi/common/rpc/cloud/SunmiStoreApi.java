/*
 * Builds signed cloud requests for accounts, companies, shops, permissions, SaaS authorization and
 * two device queries, and sends them asynchronously. Each public method packs its arguments into a
 * JSONObject and wraps its text in a BaseRequest, which stamps the time, a random number and the
 * sign when it is built. It then gets a fresh service from the current SunmiStoreRetrofitClient
 * and enqueues the call with the caller's RetrofitCallback. Nothing is kept between calls, so
 * every request uses the client's current base URL and the token that client was last built with.
 * Replies reach the callback on the main thread through the client's callback executor.
 */
package sunmi.common.rpc.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import sunmi.common.model.CellularInfoResp;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.model.CompanyListResp;
import sunmi.common.model.CreateOrganizationInfo;
import sunmi.common.model.DeviceDataPrinterListResp;
import sunmi.common.model.DeviceIpcInfoResp;
import sunmi.common.model.HealthInfoBean;
import sunmi.common.model.PermissionResp;
import sunmi.common.model.SaasAuthResp;
import sunmi.common.model.ShopCategoryResp;
import sunmi.common.model.ShopTreeResp;
import sunmi.common.model.SsoTokenResp;
import sunmi.common.model.UserInfoBean;
import sunmi.common.model.WhiteShopListResp;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.log.LogCat;

/**
 * The cloud calls of the account, company, shop, permission and SaaS parts. Each one POSTs a
 * BaseRequest with the JSON params named below to the path of the same name.
 */
public class SunmiStoreApi {

    /**
     * Tag of the log lines written when building a request's params throws.
     */
    private static final String TAG = "SunmiStoreApi";

    /**
     * Each method sends the signed BaseRequest as a Gson-written JSON body and reads the reply as
     * a BaseResponse with that path's payload type. The leading slash makes every path absolute,
     * so any path part of the base URL is dropped and only its scheme, host and port are kept.
     */
    public interface StoreInterface {
        @POST("/api/checkToken")
        Call<BaseResponse<Object>> checkToken(@Body BaseRequest body);

        @POST("/api/register")
        Call<BaseResponse<Object>> register(@Body BaseRequest body);

        @POST("/api/resetPassword")
        Call<BaseResponse<Object>> resetPassword(@Body BaseRequest body);

        @POST("/api/getUserInfo")
        Call<BaseResponse<UserInfoBean>> getUserInfo(@Body BaseRequest body);

        @POST("/api/getSsoToken")
        Call<BaseResponse<SsoTokenResp>> getSsoToken(@Body BaseRequest body);

        @POST("/api/getCompanyList")
        Call<BaseResponse<CompanyListResp>> getCompanyList(@Body BaseRequest body);

        @POST("/api/createCompany")
        Call<BaseResponse<CompanyInfoResp>> createCompany(@Body BaseRequest body);

        @POST("/api/getCompanyInfo")
        Call<BaseResponse<CompanyInfoResp>> getCompanyInfo(@Body BaseRequest body);

        @POST("/api/updateCompanyInfo")
        Call<BaseResponse<CompanyInfoResp>> updateCompanyInfo(@Body BaseRequest body);

        @POST("/api/updateShopInfo")
        Call<BaseResponse<Object>> updateShopInfo(@Body BaseRequest body);

        @POST("/api/getShopCategory")
        Call<BaseResponse<ShopCategoryResp>> getShopCategory(@Body BaseRequest body);

        @POST("/api/createOrganization")
        Call<BaseResponse<CreateOrganizationInfo>> createOrganization(@Body BaseRequest body);

        @POST("/api/getShopTree")
        Call<BaseResponse<ShopTreeResp>> getShopTree(@Body BaseRequest body);

        @POST("/api/getPermissions")
        Call<BaseResponse<PermissionResp>> getPermissions(@Body BaseRequest body);

        @POST("/api/getAuthorizeInfo")
        Call<BaseResponse<SaasAuthResp>> getAuthorizeInfo(@Body BaseRequest body);

        @POST("/api/getMultiAuthorizeInfo")
        Call<BaseResponse<SaasAuthResp>> getMultiAuthorizeInfo(@Body BaseRequest body);

        @POST("/api/getWhiteShopList")
        Call<BaseResponse<WhiteShopListResp>> getWhiteShopList(@Body BaseRequest body);

        @POST("/api/getCellularInfo")
        Call<BaseResponse<CellularInfoResp>> getCellularInfo(@Body BaseRequest body);

        @POST("/api/getHealthInfo")
        Call<BaseResponse<HealthInfoBean>> getHealthInfo(@Body BaseRequest body);
    }

    /**
     * Private, so the Singleton holder is the only source of an instance.
     */
    private SunmiStoreApi() {
    }

    /**
     * The JVM creates INSTANCE only when getInstance first touches this class, and class
     * initialisation guarantees that happens once, even across threads.
     */
    private static final class Singleton {
        private static final SunmiStoreApi INSTANCE = new SunmiStoreApi();
    }

    /**
     * The instance has no fields, so callers on any thread can share it without locking.
     */
    public static SunmiStoreApi getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Asks for the client on every call instead of caching a service, so the next request uses a
     * client rebuilt after sign-in, sign-out or a base URL change.
     */
    private static StoreInterface api() {
        return SunmiStoreRetrofitClient.getInstance().create(StoreInterface.class);
    }

    /**
     * The sign covers exactly this string, which is also the params text that is sent. The time
     * and random number are taken now, just before the call is queued.
     */
    private static BaseRequest request(JSONObject params) {
        return new BaseRequest(params.toString());
    }

    /**
     * Sends empty params ({}). The token checked is the Authorization header the client was last
     * built with, so a token saved without a later SunmiStoreRetrofitClient.createInstance is not
     * the one checked.
     */
    public void checkToken(RetrofitCallback<Object> callback) {
        api().checkToken(request(new JSONObject())).enqueue(callback);
    }

    /**
     * A null mobile, password or captcha is left out of the body, because put with a null value
     * removes the key instead of writing null.
     */
    public void register(String mobile, String password, String captcha, RetrofitCallback<Object> callback) {
        try {
            api().register(request(new JSONObject().put("mobile", mobile)
                    .put("password", password).put("captcha", captcha))).enqueue(callback);
        } catch (JSONException e) {
            // When building the params throws, nothing is sent, callback receives nothing and only
            // this line is logged; every catch below works the same way.
            LogCat.e(TAG, "register -> params error", e);
        }
    }

    /**
     * Same three params and null handling as register.
     */
    public void resetPassword(String mobile, String password, String captcha, RetrofitCallback<Object> callback) {
        try {
            api().resetPassword(request(new JSONObject().put("mobile", mobile)
                    .put("password", password).put("captcha", captcha))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "resetPassword -> params error", e);
        }
    }

    /**
     * Sends empty params. The reply's data is read by Gson straight into UserInfoBean's private
     * fields, which have no setters.
     */
    public void getUserInfo(RetrofitCallback<UserInfoBean> callback) {
        api().getUserInfo(request(new JSONObject())).enqueue(callback);
    }

    public void getSsoToken(RetrofitCallback<SsoTokenResp> callback) {
        api().getSsoToken(request(new JSONObject())).enqueue(callback);
    }

    /**
     * Sends empty params; the reply is read into CompanyListResp.
     */
    public void getCompanyList(RetrofitCallback<CompanyListResp> callback) {
        api().getCompanyList(request(new JSONObject())).enqueue(callback);
    }

    /**
     * The name is sent as given; a null name drops the key and leaves the params as {}.
     */
    public void createCompany(String companyName, RetrofitCallback<CompanyInfoResp> callback) {
        try {
            api().createCompany(request(new JSONObject().put("company_name", companyName)))
                    .enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "createCompany -> params error", e);
        }
    }

    /**
     * With a constant key and an int value there is nothing for put to reject, so this catch only
     * satisfies the checked exception that put declares.
     */
    public void getCompanyInfo(int companyId, RetrofitCallback<CompanyInfoResp> callback) {
        try {
            api().getCompanyInfo(request(new JSONObject().put("company_id", companyId))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getCompanyInfo -> params error", e);
        }
    }

    /**
     * key is one of company_name, contact_person, contact_tel, contact_email; only it changes.
     */
    public void updateCompanyInfo(int companyId, String key, String value, RetrofitCallback<CompanyInfoResp> callback) {
        // key is written after company_id, so key company_id would overwrite the id with value.
        // For example, companyId 7, key contact_tel and value x give
        // {"company_id":7,"contact_tel":"x"}. A null key makes put throw, and the call is dropped.
        try {
            api().updateCompanyInfo(request(new JSONObject().put("company_id", companyId).put(key, value)))
                    .enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "updateCompanyInfo -> params error", e);
        }
    }

    /**
     * fields: the shop's keys to change (e.g. province, city, region_code, address); only they change.
     */
    public void updateShopInfo(int companyId, int shopId, Map<String, Object> fields, RetrofitCallback<Object> callback) {
        try {
            // Starts from a copy of fields and then puts both ids, so those two keys always come
            // from the arguments even if fields holds them. For example, fields {city:12} with ids
            // 3 and 40 give {"city":12,"company_id":3,"shop_id":40}.
            JSONObject params = new JSONObject(fields).put("company_id", companyId).put("shop_id", shopId);
            api().updateShopInfo(request(params)).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "updateShopInfo -> params error", e);
        }
    }

    /**
     * Sends empty params; the reply is read into ShopCategoryResp.
     */
    public void getShopCategory(RetrofitCallback<ShopCategoryResp> callback) {
        api().getShopCategory(request(new JSONObject())).enqueue(callback);
    }

    public void createOrganization(int companyId, int parentId, int orgType, String orgName,
                                   int province, int city, int area, String address,
                                   int typeOne, int typeTwo, float businessArea, String contactPerson,
                                   String contactTel, String regionCode, String shopNo,
                                   RetrofitCallback<CreateOrganizationInfo> callback) {
        // businessArea is widened to double, and NaN or infinity makes put throw, so the request
        // is dropped. Null strings such as shopNo or regionCode are left out of the body.
        try {
            api().createOrganization(request(new JSONObject()
                    .put("company_id", companyId)
                    .put("parent_id", parentId)
                    .put("org_type", orgType)
                    .put("org_name", orgName)
                    .put("province", province)
                    .put("city", city)
                    .put("area", area)
                    .put("address", address)
                    .put("type_one", typeOne)
                    .put("type_two", typeTwo)
                    .put("business_area", businessArea)
                    .put("contact_person", contactPerson)
                    .put("contact_tel", contactTel)
                    .put("region_code", regionCode)
                    .put("shop_no", shopNo))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "createOrganization -> params error", e);
        }
    }

    public void getShopTree(int companyId, RetrofitCallback<ShopTreeResp> callback) {
        try {
            // Only company_id is sent; the reply is read into ShopTreeResp.
            api().getShopTree(request(new JSONObject().put("company_id", companyId))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getShopTree -> params error", e);
        }
    }

    public void getPermissions(int companyId, List<String> featureCodeList, RetrofitCallback<PermissionResp> callback) {
        try {
            // Codes go as a JSON array in list order. For example, codes a and b with companyId 2
            // give {"company_id":2,"feature_code_list":["a","b"]}.
            api().getPermissions(request(new JSONObject().put("company_id", companyId)
                    .put("feature_code_list", new JSONArray(featureCodeList)))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getPermissions -> params error", e);
        }
    }

    /**
     * Single-shop form of getMultiAuthorizeInfo; both replies are read into SaasAuthResp.
     */
    public void getAuthorizeInfo(int shopId, RetrofitCallback<SaasAuthResp> callback) {
        try {
            api().getAuthorizeInfo(request(new JSONObject().put("shop_id", shopId))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getAuthorizeInfo -> params error", e);
        }
    }

    public void getMultiAuthorizeInfo(int companyId, List<Integer> shopIds, RetrofitCallback<SaasAuthResp> callback) {
        try {
            // Shop ids go as a JSON array of numbers in list order, so ids 3 and 4 give
            // "shop_id_list":[3,4].
            api().getMultiAuthorizeInfo(request(new JSONObject().put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIds)))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getMultiAuthorizeInfo -> params error", e);
        }
    }

    public void getWhiteShoList(int companyId, int serviceType, RetrofitCallback<WhiteShopListResp> callback) {
        try {
            // Sends company_id and service_type as ints; the reply is read into WhiteShopListResp.
            api().getWhiteShopList(request(new JSONObject().put("company_id", companyId)
                    .put("service_type", serviceType))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getWhiteShopList -> params error", e);
        }
    }

    public void getCellularInfo(int companyId, int shopId, String sn, RetrofitCallback<CellularInfoResp> callback) {
        try {
            // Both ids are always sent; a null sn is left out of the body.
            api().getCellularInfo(request(new JSONObject().put("company_id", companyId)
                    .put("shop_id", shopId).put("sn", sn))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getCellularInfo -> params error", e);
        }
    }

    public void getHealthInfo(int shopId, String sn, List<String> domainTypes, RetrofitCallback<HealthInfoBean> callback) {
        try {
            JSONObject params = new JSONObject().put("shop_id", shopId).put("sn", sn);
            // A null list leaves domain_type_list out of the body, while an empty list sends [].
            if (domainTypes != null) {
                params.put("domain_type_list", new JSONArray(domainTypes));
            }
            api().getHealthInfo(request(params)).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getHealthInfo -> params error", e);
        }
    }

    public void getDataPrinterList(int companyId, int shopId, RetrofitCallback<DeviceDataPrinterListResp> callback) {
        try {
            // Goes through the same client as StoreInterface, so it shares that client's base URL,
            // token header and main-thread callbacks, but takes its path from DeviceInterface.
            SunmiStoreRetrofitClient.getInstance().create(DeviceInterface.class)
                    .getDataPrinterList(request(new JSONObject().put("company_id", companyId)
                            .put("shop_id", shopId))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getDataPrinterList -> params error", e);
        }
    }

    public void getIpcDetail(int companyId, int shopId, String sn, RetrofitCallback<DeviceIpcInfoResp> callback) {
        try {
            // Same client route as getDataPrinterList, calling DeviceInterface.getIpcInfo with the
            // device's sn added to both ids.
            SunmiStoreRetrofitClient.getInstance().create(DeviceInterface.class)
                    .getIpcInfo(request(new JSONObject().put("company_id", companyId)
                            .put("shop_id", shopId).put("sn", sn))).enqueue(callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getIpcDetail -> params error", e);
        }
    }
}
