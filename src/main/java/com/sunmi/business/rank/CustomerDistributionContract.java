/*
 * Defines the view and presenter roles for the customer distribution screen: the presenter is set
 * up with a time condition and shop ids, and the view receives either three per-shop lists or a
 * failure code and message.
 */
package com.sunmi.business.rank;

import com.sunmi.business.data.model.AgeCustomer;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.model.GenderCustomer;
import com.sunmi.business.data.model.NewOldCustomer;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseView;

public interface CustomerDistributionContract {

    interface View extends BaseView {

        void loadSuccess(List<NewOldCustomer> newOldData, List<GenderCustomer> genderData, List<AgeCustomer> ageData);

        void loadFail(int code,String msg);
    }

    interface Presenter {

        void init(ConditionAndTime conditionAndTime, ArrayList<Integer> shopIds);

        void load();

    }
}
