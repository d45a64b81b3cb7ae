/*
 * Pairs a presenter that supplies and creates a list of SelectShopModel entries with a view that
 * reports the outcome.
 */
package com.sunmi.assistant.mine.contract;

import com.sunmi.assistant.mine.model.SelectShopModel;

import java.util.List;

import sunmi.common.base.BaseView;

public interface SelectStoreContract {

    interface Presenter {
        List<SelectShopModel> getList();

        void createShops(List<SelectShopModel> list);
    }

    interface View extends BaseView {
        /**
         * The failure count comes before the success count.
         */
        void complete(int failCount,int successCount,String message);
        void onFailedShopCreate(int code);

    }

}
