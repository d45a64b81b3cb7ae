/*
 * Builds per-shop ranking lists of visitor entries, entry rate and deal amount for a chosen period
 * and set of shops, and hands them to the view. init turns the period into start and end strings,
 * stores them with the shop ids, then calls load, which reads those three fields to request daily
 * customer trends and, outside Google Play builds, daily deal trends too. Both responses meet in
 * handleResult, which either reports failure or sums each shop's daily items into the three lists.
 * Each call to the view is guarded by isViewAttached, so a detached view is skipped.
 */
package com.sunmi.business.rank;

import android.util.Pair;

import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.model.RankCustomer;
import com.sunmi.business.data.model.RankDeal;
import com.sunmi.business.data.model.RankRate;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.CustomerShopResp;
import com.sunmi.business.data.response.DealTrendResp;
import com.sunmi.business.util.Utils;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.data.CommonModelHelper;
import sunmi.common.data.RetrofitCallbackAdapter;
import sunmi.common.data.join.CallResult;
import sunmi.common.data.join.Join;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SpUtils;

public class PerformanceRankPresenter extends BasePresenter<PerformanceRankContract.View>
        implements PerformanceRankContract.Presenter {
    /**
     * startTime, endTime and shopIds are set only by init; calling load before init sends nulls to
     * the API.
     */
    private String startTime;
    private String endTime;
    private ArrayList<Integer> shopIds;

    public PerformanceRankPresenter(PerformanceRankContract.View view) {
        super(view);
    }

    @Override
    public void init(ConditionAndTime conditionAndTime, ArrayList<Integer> shopIds) {
        // The pair's first element becomes the start time and its second the end time.
        Pair<String, String> pair = Utils.getStrPassInterval(conditionAndTime.period);
        this.startTime = pair.first;
        this.endTime = pair.second;
        this.shopIds = shopIds;
        load();
    }

    @Override
    public void load() {
        // The customer-trend request is always made; the deal-trend request is joined onto it only
        // in the non-Google-Play branch.
        Join<CustomerShopResp> join = CommonModelHelper.join((callback) -> BusinessApi.get()
                .getCustomerHistoryTrend(SpUtils.getCompanyId(), shopIds, startTime, endTime, "day", new RetrofitCallbackAdapter<>(callback)));
        if (CommonHelper.isGooglePlay()) {
            // With only one request, a deal CallResult made from null and true is passed in;
            // isApprove is false on this path, so handleResult never reads that deal list.
            join.start((customerShopResp) -> handleResult(customerShopResp, new CallResult<>(null, true)));
        } else {
            join.<DealTrendResp>with((callback) -> BusinessApi.get()
                    .getDealHistoryTrend(SpUtils.getCompanyId(), shopIds, startTime, endTime, "day", new RetrofitCallbackAdapter<>(callback)))
                    .start((customerShopResp, dealTrendResp) -> {
                        // This check also sits in handleResult, but here a failure goes straight
                        // to loadFail.
                        if (customerShopResp.isSuccess() && dealTrendResp.isSuccess()) {
                            handleResult(customerShopResp, dealTrendResp);
                        } else if (isViewAttached()) {
                            mView.loadFail();
                        }
                    });
        }
    }

    private void handleResult(CallResult<CustomerShopResp> customerShopResp, CallResult<DealTrendResp> dealTrendResp) {
        // Deal rankings are built and required only outside Google Play builds, matching the
        // branch taken in load.
        boolean isApprove = !CommonHelper.isGooglePlay();
        CustomerShopResp customerResult = customerShopResp.getResult();
        DealTrendResp dealResult = dealTrendResp.getResult();
        boolean fail = !(customerShopResp.isSuccess() && dealTrendResp.isSuccess());
        boolean customerEmpty = customerResult == null || customerResult.getList() == null || customerResult.getList().isEmpty();
        boolean dealEmpty = dealResult == null || dealResult.getList() == null || dealResult.getList().isEmpty();
        // Fails if either call failed, if there is no customer data, or if deals are required but
        // empty; an empty deal list is accepted on Google Play builds.
        if (fail
                || customerEmpty
                || (isApprove && dealEmpty)) {
            if (isViewAttached()) {
                mView.loadFail();
            }
        } else {
            List<RankCustomer> rankCustomers = new ArrayList<>();
            List<RankRate> rankRates = new ArrayList<>();
            List<RankDeal> rankDealList = new ArrayList<>();
            for (CustomerShopResp.Shop shop : customerResult.getList()) {
                // Totals are summed over every daily item of one shop.
                int enterNum = 0;
                int passNum = 0;
                for (CustomerShopResp.Item item : shop.getCountList()) {
                    // Entries count face and head entries together; passers-by are counted apart.
                    enterNum += item.getEntryFaceCount() + item.getEntryHeadCount();
                    passNum += item.getPassCount();
                }
                rankCustomers.add(new RankCustomer(shop.getShopId(), shop.getShopName(), enterNum));
                int total = passNum + enterNum;
                // Entry rate is entries over entries plus passers-by, e.g. face 3, head 2, pass 15
                // gives 5 / 20 = 0.25; a zero total gives 0 so 0/0 never yields NaN.
                float percent = total > 0 ? (float) enterNum / total : 0;
                rankRates.add(new RankRate(shop.getShopId(), shop.getShopName(), percent));
            }
            // On Google Play builds the deal list stays empty and is still passed to loadSuccess.
            if (isApprove) {
                for (DealTrendResp.Shop shop : dealResult.getList()) {
                    double amount = 0;
                    for (DealTrendResp.Item item : shop.getList()) {
                        // Sums order amounts across all of the shop's daily items as a double.
                        amount += item.getOrderAmount();
                    }
                    rankDealList.add(new RankDeal(shop.getShopId(), shop.getShopName(), amount));
                }
            }
            if (isViewAttached()) {
                mView.loadSuccess(rankCustomers, rankRates, rankDealList);
            }
        }
    }
}
