/*
 * Fetches customer profile counts for a set of shops over a period and turns each shop's rows into
 * three per-shop summaries: counts per visitor category, male and female totals, and counts per
 * age range. init derives the start and end time from the condition's period, stores the shop ids
 * and then calls load. load therefore depends on init having run, and later calls to load reuse
 * the stored values. Results and failures reach the view only while it is attached.
 */
package com.sunmi.business.rank;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.util.SparseArray;

import com.sunmi.business.data.model.AgeCustomer;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.model.GenderCustomer;
import com.sunmi.business.data.model.NewOldCustomer;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.CustomerProfileDistResp;
import com.sunmi.business.util.Utils;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

public class CustomerDistributionPresenter extends BasePresenter<CustomerDistributionContract.View>
        implements CustomerDistributionContract.Presenter {
    private ArrayList<Integer> shopIds;
    private String startTime;
    private String endTime;

    public CustomerDistributionPresenter(CustomerDistributionContract.View view) {
        super(view);
    }

    @Override
    public void init(ConditionAndTime conditionAndTime, ArrayList<Integer> shopIds) {
        // Utils.getStrPassInterval turns the period into a string pair; first is used as the start
        // time and second as the end time.
        Pair<String, String> pair = Utils.getStrPassInterval(conditionAndTime.period);
        startTime = pair.first;
        endTime = pair.second;
        this.shopIds = shopIds;
        load();
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void load() {
        // The company id is read from SpUtils on every request, while the shop ids and times are
        // the ones stored by init.
        BusinessApi.get().getCustomerProfileDist(SpUtils.getCompanyId(), shopIds, startTime, endTime, new RetrofitCallback<CustomerProfileDistResp>() {
            @Override
            public void onSuccess(int code, String msg, CustomerProfileDistResp result) {
                // A null result or an empty shop list is routed to onFail with the success
                // callback's code and message, so the view sees loadFail.
                if (result != null&&!result.getShopList().isEmpty()) {
                    List<NewOldCustomer> newOldData = new ArrayList<>();
                    List<GenderCustomer> genderData = new ArrayList<>();
                    List<AgeCustomer> ageData = new ArrayList<>();
                    for (CustomerProfileDistResp.Shop shop : result.getShopList()) {
                        // Counters are reset for each shop, so every summary covers a single shop.
                        int stranger = 0, regular = 0, member = 0;
                        int male = 0, female = 0;
                        SparseArray<Integer> ageArray = new SparseArray<>();
                        SparseArray<Integer> newOldArray = new SparseArray<>();
                        //人群基础数据
                        for (CustomerProfileDistResp.Item item : shop.getCountList()) {
                            // Each row adds its male and female totals across the three
                            // categories, and the same six counts are regrouped by category below.
                            // Example: male member 2, regular 1 and stranger 3 give maleItem 6.
                            int maleItem = item.getMaleMemberUniqCount() + item.getMaleRegularUniqCount() +
                                    item.getMaleStrangerUniqCount();
                            male += maleItem;
                            int femaleItem = item.getFemaleMemberUniqCount() + item.getFemaleRegularUniqCount() +
                                    item.getFemaleStrangerUniqCount();
                            female += femaleItem;
                            stranger += item.getMaleStrangerUniqCount() + item.getFemaleStrangerUniqCount();
                            regular += item.getMaleRegularUniqCount() + item.getFemaleRegularUniqCount();
                            member += item.getMaleMemberUniqCount() + item.getFemaleMemberUniqCount();
                            // Age codes 1, 2 and 3 are summed under key 0. For example, rows with
                            // codes 1, 2 and 3 totalling 4, 5 and 6 leave key 0 at 15. Any other
                            // code is stored under itself, and a second row with the same code
                            // replaces the earlier total.
                            if (item.getAgeRangeCode() != 1 && item.getAgeRangeCode() != 2 && item.getAgeRangeCode() != 3) {
                                ageArray.put(item.getAgeRangeCode(), maleItem + femaleItem);
                            } else {
                                Integer integer = ageArray.get(0);
                                if (integer == null) {
                                    ageArray.put(0, maleItem + femaleItem);
                                } else {
                                    ageArray.put(0, integer + maleItem + femaleItem);
                                }
                            }
                        }
                        //新老客
                        newOldArray.put(1, stranger);
                        // Key 1, set just above, holds the stranger total, key 2 the regular total
                        // and key 3 the member total.
                        newOldArray.put(2, regular);
                        newOldArray.put(3, member);
                        newOldData.add(new NewOldCustomer(shop.getShopId(), shop.getShopName(), newOldArray));
                        genderData.add(new GenderCustomer(shop.getShopId(), shop.getShopName(), male, female));
                        ageData.add(new AgeCustomer(shop.getShopId(), shop.getShopName(), ageArray));
                    }
                    // All three lists are in shop-list order and are delivered together in one
                    // callback.
                    if (isViewAttached()) {
                        mView.loadSuccess(newOldData, genderData, ageData);
                    }
                } else {
                    onFail(code, msg, result);
                }
            }

            @Override
            public void onFail(int code, String msg, CustomerProfileDistResp result) {
                if (isViewAttached()) {
                    mView.loadFail(code, msg);
                }
            }
        });
    }
}
