/*
 * Builds JSON request bodies for the dashboard endpoints and sends them asynchronously through a
 * shared singleton. Each public method puts the company id and either a shop id list or a module
 * list into a JSONObject. It wraps the resulting string in a BaseRequest, gets a
 * DashboardInterface proxy from SunmiStoreRetrofitClient, and enqueues the call with the caller's
 * RetrofitCallback. The methods return nothing, so results reach the caller only through that
 * callback.
 */
package com.sunmi.assistant.dashboard.data.remote;

import androidx.annotation.NonNull;

import com.sunmi.assistant.dashboard.data.response.DashboardBusinessResp;
import com.sunmi.assistant.dashboard.data.response.DashboardCashResp;
import com.sunmi.assistant.dashboard.data.response.DashboardListResp;
import com.sunmi.assistant.dashboard.data.response.DashboardRemoteResp;
import com.sunmi.assistant.dashboard.data.response.DashboardTakeoutResp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.RetrofitCallback;

public class DashboardApi {

    /**
     * Returns the single instance held by Holder; the JVM initializes Holder lazily and once, so
     * the instance is created on the first call.
     */
    public static DashboardApi get() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private DashboardApi() {
    }

    /**
     * Requests the module list for a company and its shops. For companyId 7 and shopIds [3, 5] the
     * body carries "company_id":7 and "shop_id_list":[3,5], and an empty list sends
     * "shop_id_list":[].
     */
    public void getDashboardList(int companyId, @NonNull List<Integer> shopIds,
            RetrofitCallback<DashboardListResp> callback) {
        try {
            String body = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIds))
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(DashboardInterface.class)
                    .getDashboardList(new BaseRequest(body)).enqueue(callback);
        } catch (JSONException e) {
            // If building the JSON fails, the stack trace is printed and no request is sent, so
            // the callback is never invoked.
            e.printStackTrace();
        }
    }

    /**
     * Sends a replacement module list under "module_list", the same key under which
     * DashboardListResp receives module items. The callback is typed Object because no typed
     * result is read.
     */
    public void updateDashboardList(int companyId, @NonNull List<String> list,
            RetrofitCallback<Object> callback) {
        try {
            String body = new JSONObject()
                    .put("company_id", companyId)
                    .put("module_list", new JSONArray(list))
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(DashboardInterface.class)
                    .updateDashboardList(new BaseRequest(body)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body as getDashboardList; only the endpoint (business statistics) and the response type
     * differ.
     */
    public void getDashboardBusiness(int companyId, @NonNull List<Integer> shopIds,
            RetrofitCallback<DashboardBusinessResp> callback) {
        try {
            String body = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIds))
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(DashboardInterface.class)
                    .getDashboardBusiness(new BaseRequest(body)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body again, sent to the POS service list endpoint and parsed as DashboardRemoteResp.
     */
    public void getDashboardRemote(int companyId, @NonNull List<Integer> shopIds,
            RetrofitCallback<DashboardRemoteResp> callback) {
        try {
            String body = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIds))
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(DashboardInterface.class)
                    .getDashboardRemote(new BaseRequest(body)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body, sent to the takeout statistics endpoint and parsed as DashboardTakeoutResp.
     */
    public void getDashboardTakeaway(int companyId, @NonNull List<Integer> shopIds,
            RetrofitCallback<DashboardTakeoutResp> callback) {
        try {
            String body = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIds))
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(DashboardInterface.class)
                    .getDashboardTakeaway(new BaseRequest(body)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body, sent to the per-shop audit video statistics endpoint; as in the other methods, a
     * JSONException leaves the callback uncalled.
     */
    public void getDashboardCash(int companyId, @NonNull List<Integer> shopIds,
            RetrofitCallback<DashboardCashResp> callback) {
        try {
            String body = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIds))
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(DashboardInterface.class)
                    .getDashboardCash(new BaseRequest(body)).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: class initialization creates INSTANCE exactly once, on first access from
     * get().
     */
    private static final class Holder {
        private static final DashboardApi INSTANCE = new DashboardApi();
    }
}
