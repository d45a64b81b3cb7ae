/*
 * Pairs a create-shop view with its presenter. The presenter gets company info through init, loads
 * shop categories and creates a shop, and reports back through showCategoryList and
 * createCompanySuccess.
 */
package com.sunmi.login.contract;

import android.content.Context;

import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.model.ShopCategoryResp;

public interface LoginCreateShopContract {
    interface View extends BaseView {
        Context getContext();

        void createCompanySuccess();

        void showCategoryList(List<ShopCategoryResp.ShopTypeListBean> listBean);
    }

    interface Presenter {

        void createShop(String name, String address, int reg_code,
                        int type);

        void getCategory();

        void init(CompanyInfoResp mMerchantInfo);
    }
}
