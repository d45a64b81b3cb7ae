/*
 * Sends app control rule requests for one device serial through APCall and turns the responses
 * that arrive in didReceiveNotify into View callbacks. Responses are dropped once the view is
 * detached. A switch request records the requested state, so a failed switch can push the opposite
 * state back to the view.
 */
package com.sunmi.apmanager.ui.activity.app;

import android.content.Context;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AppControlRuleListResp;
import com.sunmi.apmanager.rpc.ap.APCall;

import java.util.ArrayList;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.json.JsonUtils;

public class AppControlPresenter extends BasePresenter<AppControlContract.View>
        implements AppControlContract.Presenter {

    private String sn;
    private boolean isChecked;

    public AppControlPresenter(AppControlContract.View view, String sn) {
        super(view);
        this.sn = sn;
    }

    @Override
    public void getAppCtrlRuleList(Context context) {
        APCall.getInstance().getAppCtrlRuleList(context, sn, 1, 10);
    }

    @Override
    public void deleteAppCtrlRule(Context context, String tag) {
        APCall.getInstance().deleteAppCtrlRule(context, sn, tag);
    }

    @Override
    public void switchAppCtrlRule(Context context, String tag, boolean isChecked) {
        // Only the most recent requested state is kept. If several switches overlap, a failure
        // reverts relative to the last call.
        this.isChecked = isChecked;
        APCall.getInstance().switchAppCtrlRule(context, sn, tag, isChecked);
    }

    @Override
    public void didReceiveNotify(int id, Object... args) {
        // Notifications whose first argument is not a ResponseBean are ignored.
        if (args[0] instanceof ResponseBean) {
            ResponseBean bean = (ResponseBean) args[0];
            if (!isViewAttached()) {
                return;
            }
            if (id == NotificationConstant.getAppCtrlRuleList) { // 规则分组列表查询
                if (bean.isErrCodeZero()) {
                    AppControlRuleListResp resp = JsonUtils.fromJson(bean
                            .getResult().toString(), AppControlRuleListResp.class);
                    // A failed query also goes through getRuleListSuccess, with an empty list, so
                    // the view follows one path for both outcomes.
                    mView.getRuleListSuccess(resp.getRuleList());
                } else {
                    // 查询失败
                    mView.getRuleListSuccess(new ArrayList<>());
                }

            } else if (id == NotificationConstant.switchAppCtrlRule) {
                // 更改规则是否生效
                if (!bean.isErrCodeZero()) {
                    mView.shortTip(R.string.str_modify_fail);
                    // Only failure is reported. On success nothing is sent, because the view
                    // already shows the state that was requested.
                    mView.changeStatus(!isChecked);
                }

            } else if (id == NotificationConstant.deleteAppCtrlRule) {
                // 删除规则
                if (bean.isErrCodeZero()) {
                    mView.deleteSuccess();
                } else {
                    mView.shortTip(R.string.str_delete_fail);
                }
            }
        }
    }
}
