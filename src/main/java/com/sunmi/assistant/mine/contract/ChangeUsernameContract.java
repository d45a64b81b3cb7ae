/*
 * Pairs a view callback interface with a presenter that reads and updates the username.
 */
package com.sunmi.assistant.mine.contract;

import sunmi.common.base.BaseView;

public interface ChangeUsernameContract {
    interface View extends BaseView {
        void updateUsernameView(String username);
        void updateSuccess();
        void getNameFailed();
    }

    interface Presenter {
        void getUsername();
        void updateUsername(String name);
    }
}
