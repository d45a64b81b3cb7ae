/*
 * Declares an upgrade query whose result reaches the view as an untyped response, or as a code and
 * message.
 */
package com.sunmi.ipc.contract;

import sunmi.common.base.BaseView;

public interface IpcSettingVersionContract {
    interface View extends BaseView {
        void getUpgradeSuccess(Object response);

        void getUpgradeFail(int code, String msg);
    }

    interface Presenter {
        void getUpgrade();
    }
}
