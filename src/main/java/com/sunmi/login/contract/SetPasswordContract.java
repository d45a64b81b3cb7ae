/*
 * Declares the calls for setting a password, either by registering a new account or by resetting
 * one, each from mobile, password and captcha. Every request answers through a success or fail
 * view callback, and the company and shop callbacks serve the step that follows.
 */
package com.sunmi.login.contract;

import android.content.Context;

import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;

/**
 * Setting the password of a new account (register) or of a forgotten one (reset).
 */
public interface SetPasswordContract {
    interface View extends BaseView {

        void registerSuccess();

        void registerFail(int code, String msg);

        void resetPasswordSuccess();

        void reSetPasswordFail(int code, String msg);

        void getCompanyListSuccess(List<CompanyInfoResp> companyList);

        void getCompanyListFail(int code, String msg);

        void getShopListSuccess(List<ShopNode> data, CompanyInfoResp companyInfo);
    }

    interface Presenter {

        void register(String mobile, String password, String captcha);

        void resetPassword(Context context, String mobile, String password, String captcha);

        void getCompanyList();
    }
}
