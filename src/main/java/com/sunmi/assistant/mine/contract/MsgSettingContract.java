/*
 * Extends the detail contract, so a view implementing it must also handle the status-update
 * callbacks.
 */
package com.sunmi.assistant.mine.contract;

import com.sunmi.assistant.mine.model.MsgSettingListBean;

import java.util.List;

public interface MsgSettingContract {

    interface View extends MsgSettingDetailContract.View {
        void getSettingListSuccess(List<MsgSettingListBean.ReminderSettingListBean> beanList);
        void getSettingListFail(int code, String msg);
    }

    /**
     * Inherits updateSettingStatus, so one presenter serves both the list and the per-item status
     * updates.
     */
    interface Presenter extends MsgSettingDetailContract.Presenter {
        void getSettingList();
    }
}
