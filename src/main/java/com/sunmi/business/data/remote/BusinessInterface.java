/*
 * Declares the store-statistics HTTP endpoints as a Retrofit service. Each method is a POST whose
 * body is a BaseRequest and whose reply is wrapped in BaseResponse of a type specific to that
 * endpoint. BusinessApi builds the request bodies, obtains an implementation from the shared
 * client and enqueues these calls. The paths cover passenger flow, orders and app business
 * statistics.
 */
package com.sunmi.business.data.remote;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries. getRealTimeOverview and getCustomerOverview share
 * RealtimeOverviewResp, and both deal trend calls share DealTrendResp, so changing one of those
 * classes affects both endpoints. The two frequency methods hit different paths, one with an app
 * prefix, and parse different types.
 */
public interface BusinessInterface {

    /**
     * 客流量趋势--实时
     *
     * @return call
     */
    @POST("/api/passengerFlow/statistic/summaryTrend/getList")
    Call<BaseResponse<CustomerRealtimeTrendResp>> getCustomerRealtimeTrend(@Body BaseRequest request);


    /**
     * 客流量趋势--历史
     *
     * @return call
     */
    @POST("/api/passengerFlow/statistic/history/trend/getList")
    Call<BaseResponse<CustomerShopResp>> getCustomerHistoryTrend(@Body BaseRequest request);

    /**
     * 交易趋势--实时
     *
     * @return call
     */
    @POST("/api/order/statistic/trend/getLatest")
    Call<BaseResponse<DealTrendResp>> getDealRealtimeTrend(@Body BaseRequest request);


    /**
     * 交易趋势--历史
     *
     * @return call
     */
    @POST("/api/order/statistic/history/getTrend")
    Call<BaseResponse<DealTrendResp>> getDealHistoryTrend(@Body BaseRequest request);

    /**
     * 顾客画像-顾客特征 老顾客，新顾客占比
     *
     * @return call
     */
    @POST("/api/passengerFlow/statistic/history/person/branch/getByShop")
    Call<BaseResponse<CustomerProfileResp>> getCustomerProfile(@Body BaseRequest request);

    /**
     * 顾客画像-顾客特征 性别、年龄占比
     *
     * @return call
     */
    @POST("/api/passengerFlow/statistic/history/person/getByAgeGender")
    Call<BaseResponse<CustomerProfileDistResp>> getCustomerProfileDist(@Body BaseRequest request);

    /**
     * 顾客画像-顾客时段分布
     *
     * @return call
     */
    @POST("/api/passengerFlow/statistic/history/person/hourDistribution/getList")
    Call<BaseResponse<CustomerProfileTimeDistResp>> getCustomerProfileTimeDist(@Body BaseRequest request);

    /**
     * 顾客画像-顾客进店频率
     *
     * @return call
     */
    @POST("/api/passengerFlow/statistic/history/person/frequency/getList")
    Call<BaseResponse<CustomerProfileFrequencyResp>> getCustomerProfileFrequency(@Body BaseRequest request);

    /**
     * 实时概况
     *
     * @return call
     */
    @POST("/api/app/business/shop/statistic/getLatest")
    Call<BaseResponse<RealtimeOverviewResp>> getRealTimeOverview(@Body BaseRequest request);

    /**
     * 历史概况
     *
     * @return call
     */
    @POST("/api/app/business/shop/statistic/history/getInfo")
    Call<BaseResponse<RealtimeOverviewResp>> getCustomerOverview(@Body BaseRequest request);

    /**
     * 经营状况趋势
     *
     * @return call
     */
    @POST("/api/app/business/shop/statistic/history/getTrend")
    Call<BaseResponse<BusinessTrendResp>> getCustomerBusinessTrend(@Body BaseRequest request);


    /**
     * 消费频次分布
     *
     * @return call
     */
    @POST("/api/app/passengerFlow/statistic/history/person/frequency/getList")
    Call<BaseResponse<FrequencyDistResp>> getFrequencyDist(@Body BaseRequest request);

}
