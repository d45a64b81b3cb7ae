/*
 * Pairs a presenter that creates an organization and loads categories with a view receiving the
 * results.
 */
package com.sunmi.assistant.mine.contract;

import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.model.ShopCategoryResp;

public interface ShopCreateContract {
    interface View extends BaseView {
        /**
         * On success the view gets both the new id and the name.
         */
        void createShopSuccess(int shopId, String shopName);
        void createShopFail(int code, String message);

        void showCategoryList(List<ShopCategoryResp.ShopTypeListBean> shopTypes);
        void getCategoryFailed();
    }

    interface Presenter {
        /**
         * Takes fourteen positional arguments: the location ids are ints, streetCode is a String
         * and area is a float, and the contact and address details come last as strings, so the
         * argument order must match exactly.
         */
        void createOrganization(int type, int pid, String name, int countryId,
                                int provinceId, int cityId, String streetCode,
                                int organSizeId,
                                int shopTypeId,
                                float area,
                                String linkName, String linkPhone, String linkEmail, String organAddrDetail
        );
        void getCategory();
    }
}
