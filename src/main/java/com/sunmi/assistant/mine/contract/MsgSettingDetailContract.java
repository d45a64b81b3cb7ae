/*
 * Pairs a presenter that sets a status for a setting type with a view told of success or failure
 * for that pair.
 */
package com.sunmi.assistant.mine.contract;

import sunmi.common.base.BaseView;

public interface MsgSettingDetailContract {
    interface View extends BaseView {
        void updateSettingStatusSuccess(int type, int status);
        /**
         * Receives the same type and status values that were passed to updateSettingStatus.
         */
        void updateSettingStatusFail(int type, int status);
    }

    interface Presenter {
        void updateSettingStatus(int type, int status);
    }
}
