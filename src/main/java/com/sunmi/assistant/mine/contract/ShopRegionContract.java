/*
 * Pairs a presenter that sets a shop's province, city and street with a view for region lists,
 * failures and completion.
 */
package com.sunmi.assistant.mine.contract;

import com.sunmi.assistant.mine.model.RegionProvince;

import java.util.List;

import sunmi.common.base.BaseView;

public interface ShopRegionContract {

    interface Presenter {

        /**
         * Province and city are int ids, while the street is passed as a string code.
         */
        void updateRegion(int shopId,int provinceId,int cityId, String streetCode);

    }

    interface View extends BaseView {

        void showRegionList(List<RegionProvince> data);

        void getRegionFailed();

        void updateRegionFailed();

        void complete();
    }

}
