/*
 * Defines the view and presenter roles for the shop ranking screen: the presenter takes a time
 * condition and shop ids, and the view gets three ranking lists or a failure call with no details.
 */
package com.sunmi.business.rank;

import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.model.RankCustomer;
import com.sunmi.business.data.model.RankDeal;
import com.sunmi.business.data.model.RankRate;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseView;

public interface PerformanceRankContract {

    interface View extends BaseView {

        void loadSuccess(List<RankCustomer> rankCustomers,List<RankRate> rankRates,List<RankDeal> rankDeals);

        void loadFail();
    }

    interface Presenter {
        void init(ConditionAndTime conditionAndTime, ArrayList<Integer> shopIds);

        void load();

    }
}
