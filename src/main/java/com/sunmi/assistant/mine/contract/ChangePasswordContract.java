/*
 * Pairs a view that receives a password-change result with a presenter taking the old and new
 * passwords.
 */
package com.sunmi.assistant.mine.contract;

import sunmi.common.base.BaseView;

public interface ChangePasswordContract {
    interface View extends BaseView {
        /**
         * The failure callback receives a numeric code and a message.
         */
        void changePasswordFail(int code, String message);
        void changePasswordSuccess();
    }

    interface Presenter {
        void changePassword(String oldPass, String newPass);
    }
}
