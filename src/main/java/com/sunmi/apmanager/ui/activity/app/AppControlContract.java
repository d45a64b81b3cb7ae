/*
 * Contract for the app control rule list: the Presenter issues list, delete and on/off switch
 * requests, and the View receives the rule list, delete confirmation and a status to apply.
 */
package com.sunmi.apmanager.ui.activity.app;

import android.content.Context;

import com.sunmi.apmanager.model.AppControlRuleModel;

import java.util.List;

import sunmi.common.base.BaseView;

public interface AppControlContract {

    interface View extends BaseView {

        void getRuleListSuccess(List<AppControlRuleModel> ruleList);

        void deleteSuccess();

        void changeStatus(boolean isOpen);

    }

    interface Presenter {

        void getAppCtrlRuleList(Context context);

        void deleteAppCtrlRule(Context context, String tag);

        void switchAppCtrlRule(Context context, String tag, boolean isOpen);

    }
}
