/*
 * Sends store-statistics requests for one company and a list of shops over the shared Retrofit
 * client. Each public method turns its arguments into a JSON object that always contains
 * company_id and shop_id_list, and wraps the string in a BaseRequest. It then gets a
 * BusinessInterface from SunmiStoreRetrofitClient and enqueues the matching call, so results
 * arrive later in the supplied RetrofitCallback. If building the JSON throws JSONException, the
 * stack trace is printed and that callback is never invoked. get() hands out a single lazily
 * created instance.
 */
package com.sunmi.business.data.remote;

import androidx.annotation.NonNull;

import com.sunmi.business.data.response.BusinessTrendResp;
import com.sunmi.business.data.response.CustomerProfileDistResp;
import com.sunmi.business.data.response.CustomerProfileFrequencyResp;
import com.sunmi.business.data.response.CustomerProfileResp;
import com.sunmi.business.data.response.CustomerProfileTimeDistResp;
import com.sunmi.business.data.response.CustomerRealtimeTrendResp;
import com.sunmi.business.data.response.CustomerShopResp;
import com.sunmi.business.data.response.DealTrendResp;
import com.sunmi.business.data.response.FrequencyDistResp;
import com.sunmi.business.data.response.RealtimeOverviewResp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.RetrofitCallback;

/**
 * Des:经营数据相关网络请求
 */
public class BusinessApi {
    public static BusinessApi get() {
        return Holder.INSTANCE;
    }

    /**
     * Private so that the only instance comes from Holder through get().
     */
    private BusinessApi() {

    }


    /**
     * 客流量趋势--实时
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getCustomerRealtimeTrend(int companyId, @NonNull List<Integer> shopIdList, RetrofitCallback<CustomerRealtimeTrendResp> responseCallback) {
        // The body holds only company_id and shop_id_list, for example
        // {"company_id":5,"shop_id_list":[1,2]}; an empty list is sent as [].
        String post = null;
        try {
            // toString() serializes here, before the call is queued, so changing shopIdList
            // afterwards does not alter the request.
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .toString();
            // enqueue makes the call asynchronous, so this method returns before any response and
            // the callback runs later.
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getCustomerRealtimeTrend(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            // On this path nothing is enqueued, and responseCallback receives neither a result nor
            // an error.
            e.printStackTrace();
        }
    }

    /**
     * 客流量趋势--历史
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getCustomerHistoryTrend(int companyId, @NonNull List<Integer> shopIdList, String startTime, String endTime, String type ,RetrofitCallback<CustomerShopResp> responseCallback) {
        // Adds start_time, end_time and group_by to the base body. The times go in as the strings
        // given, and type becomes group_by.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .put("group_by", type)
                    .toString();
            // Replies from this endpoint are parsed as CustomerShopResp, not as a trend type like
            // the deal history call.
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getCustomerHistoryTrend(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 交易趋势--实时
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getDealRealtimeTrend(int companyId, @NonNull List<Integer> shopIdList, RetrofitCallback<DealTrendResp> responseCallback) {
        // Sends the same body as the realtime customer trend to the deal trend endpoint and parses
        // the reply as DealTrendResp.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getDealRealtimeTrend(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 交易趋势--历史
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getDealHistoryTrend(int companyId, @NonNull List<Integer> shopIdList, String startTime, String endTime, String type ,RetrofitCallback<DealTrendResp> responseCallback) {
        // Uses the same string time range and group_by fields as the customer history trend;
        // DealTrendResp is shared with the realtime deal call.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .put("group_by", type)
                    .toString();
            // A BusinessInterface is requested from the client on every call; this class keeps no
            // service object of its own.
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getDealHistoryTrend(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 顾客画像-顾客特征，新老顾客占比
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getCustomerProfile(int companyId, @NonNull List<Integer> shopIdList, String startTime, String endTime,RetrofitCallback<CustomerProfileResp> responseCallback) {
        // The body carries company_id, shop_id_list and string start_time and end_time, with no
        // grouping field.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .toString();
            // The BaseRequest becomes the POST body through the @Body parameter declared in
            // BusinessInterface.
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getCustomerProfile(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 顾客画像-顾客特征，性别，年龄占比
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getCustomerProfileDist(int companyId, @NonNull List<Integer> shopIdList, String startTime, String endTime,RetrofitCallback<CustomerProfileDistResp> responseCallback) {
        // Same body layout as getCustomerProfile; only the endpoint and the result type,
        // CustomerProfileDistResp, differ.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getCustomerProfileDist(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 顾客画像-顾客时段分布
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getCustomerProfileTimeDist(int companyId, @NonNull List<Integer> shopIdList, String startTime, String endTime, RetrofitCallback<CustomerProfileTimeDistResp> responseCallback) {
        // Same string range body; the reply is parsed as CustomerProfileTimeDistResp.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getCustomerProfileTimeDist(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 顾客画像-顾客进店频率
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getCustomerProfileFrequency(int companyId, @NonNull List<Integer> shopIdList, String startTime, String endTime,RetrofitCallback<CustomerProfileFrequencyResp> responseCallback) {
        // Same string range body, sent to the passengerFlow frequency path; getFrequencyDist
        // targets a different, app-prefixed path.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getCustomerProfileFrequency(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实时概况
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getRealTimeOverview(int companyId, @NonNull List<Integer> shopIdList, RetrofitCallback<RealtimeOverviewResp> responseCallback) {
        // Only the company and shops are sent, with no time range.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .toString();
            // Uses the latest-statistics endpoint; getCustomerOverview sends the same fields plus
            // a range to a history path.
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getRealTimeOverview(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 历史概况
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getCustomerOverview(int companyId, @NonNull List<Integer> shopIdList, long startTime, long endTime, RetrofitCallback<RealtimeOverviewResp> responseCallback) {
        // Here start_time and end_time are longs, so JSONObject writes them as JSON numbers, e.g.
        // "start_time":1000, whereas the profile calls above send strings. The reply reuses
        // RealtimeOverviewResp.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getCustomerOverview(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 经营状况趋势
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getCustomerBusinessTrend(int companyId, @NonNull List<Integer> shopIdList, long startTime, long endTime, String type, RetrofitCallback<BusinessTrendResp> responseCallback) {
        // Sends a numeric time range plus group_by taken from type; the reply is
        // BusinessTrendResp.
        String post = null;
        try {
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .put("group_by", type)
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getCustomerBusinessTrend(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消费频次分布
     * @param companyId companyId
     * @param shopIdList shopIdList
     */
    public void getFrequencyDist(int companyId, @NonNull List<Integer> shopIdList, long startTime, long endTime, int maxFrequency,RetrofitCallback<FrequencyDistResp> responseCallback) {
        String post = null;
        try {
            // Adds max_frequency as a JSON number next to the numeric time range; maxFrequency 5
            // gives "max_frequency":5.
            post = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIdList))
                    .put("start_time", startTime)
                    .put("end_time", endTime)
                    .put("max_frequency", maxFrequency)
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(BusinessInterface.class).getFrequencyDist(new BaseRequest(post)).enqueue(responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JVM initializes Holder once, on the first get() call, so all callers share the single
     * BusinessApi without explicit locking.
     */
    private static final class Holder {
        private static final BusinessApi INSTANCE = new BusinessApi();
    }

}
