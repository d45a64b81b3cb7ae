/*
 * Pairs a presenter that checks a router's binding by serial and password with a view that reports
 * the result. The presenter handles the raw ResponseBean replies for the password check and the AP
 * info, and the view receives the bind status and navigation callbacks.
 */
package com.sunmi.apmanager.contract;

import com.sunmi.apmanager.model.BindInfoResp;

import sunmi.common.base.BaseView;
import sunmi.common.rpc.sunmicall.ResponseBean;

public interface RouterSearchContract {
    interface Presenter {
        void getBindRouterMessage(String sn, String psw);

        void checkedPasswordSuccess(ResponseBean bean);

        void getApInfoSuccess(ResponseBean bean);
    }

    interface View extends BaseView {
        void getBindBySnSuccess(int code, BindInfoResp bindinfo, String routerName);

        void goToMainActivity();

        void findRouterConfigDoneUnbind(String sn);

        void checkPswSuccess();
    }

}
