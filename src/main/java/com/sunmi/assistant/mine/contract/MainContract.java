/*
 * Pairs a view receiving a MessageCountBean, or an error code and message, with a presenter that
 * requests the message count.
 */
package com.sunmi.assistant.mine.contract;

import com.sunmi.assistant.mine.model.MessageCountBean;

import sunmi.common.base.BaseView;

public interface MainContract {
    interface View extends BaseView {
        void getMessageCountSuccess(MessageCountBean countBean);
        void getMessageCountFail(int code, String msg);
    }

    interface Presenter {
        void getMessageCount();
    }
}
