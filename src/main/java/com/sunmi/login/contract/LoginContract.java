package com.sunmi.login.contract;

import java.util.List;

import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;

/**
 * Sign-in screen: the captcha calls of ObtainCaptchaContract plus the sign-in itself and the
 * company/shop step that follows it.
 */
public interface LoginContract {
    interface View extends ObtainCaptchaContract.View {

        void showMergeDialog(String accountSsoId);

        void mobileUnregister(String mobile);

        void loginSuccess();

        void captchaLoginSuccess();

        void getCompanyListSuccess(List<CompanyInfoResp> companyList);

        void getCompanyListFail(int code, String msg);

        void getShopListSuccess(List<ShopNode> data, CompanyInfoResp companyInfo);
    }

    interface Presenter extends ObtainCaptchaContract.Presenter {

        void userMerge(String account, String secret, boolean isAccountMode);

        void getShopList(int companyId, CompanyInfoResp companyInfo);
    }
}
