/*
 * Contract for the mobile verification screen: the presenter sends and checks a code for a store
 * and platform type, and the view reports either failure or lists returned accounts.
 */
package com.sunmi.business.saas;

import java.util.ArrayList;

import sunmi.common.base.BaseView;
import sunmi.common.model.AuthStoreInfo;

public interface ImportOrderPlatformMobileContract {
    interface View extends BaseView {
        void onFailSendMobileCode();

        void onFailCheckMobileCode();

        void showAuthDialog(ArrayList<AuthStoreInfo.SaasUserInfoListBean> list);
    }

    interface Presenter {
        void sendMobileCode(String mobile);

        void checkMobileCode(String mobile, String storeId, int platformType);
    }
}
