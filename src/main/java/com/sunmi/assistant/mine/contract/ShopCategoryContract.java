/*
 * Pairs a presenter that loads categories and sets a shop's type with a view showing the list,
 * failures or completion.
 */
package com.sunmi.assistant.mine.contract;

import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.model.ShopCategoryResp;

public interface ShopCategoryContract {

    interface Presenter {

        void getCategory();

        /**
         * Both ids are plain ints; the shop is identified by shopId.
         */
        void updateCategory(int shopId,int shopTypeId);

    }

    interface View extends BaseView {

        void showCategoryList(List<ShopCategoryResp.ShopTypeListBean> data);

        void getCategoryFailed();

        void updateCategoryFailed();

        void complete();
    }

}
