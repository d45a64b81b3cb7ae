/*
 * Declares the view callbacks and presenter requests for picking a company and then one of its
 * shops. Each presenter fetch answers through the matching success or fail callback on the view.
 */
package com.sunmi.login.contract;

import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.model.CompanyListResp;

/**
 * Choosing a company and then one of its shops.
 */
public interface ChooseShopContract {
    interface View extends BaseView {

        void getShopListSuccess(CompanyInfoResp company, List<ShopNode> shopList);

        void getShopListFail();

        void getCompanyListSuccess(List<CompanyInfoResp> companyList);

        void getCompanyListFail(int code, String msg, CompanyListResp data);
    }

    interface Presenter {

        void getShopList(CompanyInfoResp company);

        void getCompanyList();
    }
}
