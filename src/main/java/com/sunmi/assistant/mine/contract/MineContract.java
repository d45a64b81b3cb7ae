/*
 * Pairs a view with a presenter whose init asks the view to refresh user info and its flag-driven
 * views.
 */
package com.sunmi.assistant.mine.contract;

import android.util.ArrayMap;

import sunmi.common.base.BaseView;

public interface MineContract {
    interface View extends BaseView {
        void updateUserInfo();

        /**
         * The map is keyed by string with Boolean values.
         */
        void updateViews(ArrayMap<String, Boolean> map);
    }

    interface Presenter {
        void init();
    }
}
