/*
 * Drives the Mine screen: init first asks the view to refresh user info. It then requests the
 * organization-view and message-view permissions for the current company and passes the result to
 * updateViews.
 */
package com.sunmi.assistant.mine.presenter;

import com.sunmi.assistant.mine.contract.MineContract;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.SpUtils;

/**
 * 我的：用户信息和按权限显示的入口
 */
public class MinePresenter extends BasePresenter<MineContract.View>
        implements MineContract.Presenter {

    public MinePresenter(MineContract.View view) {
        super(view);
    }

    @Override
    public void init() {
        if (isViewAttached()) {
            mView.updateUserInfo();
        }
        // A capacity of two matches the two permission codes added below.
        List<String> codes = new ArrayList<>(2);
        codes.add(PermissionManager.PERMISSION_BASE_ORGANIZATION_VIEW);
        codes.add(PermissionManager.PERMISSION_BASE_MESSAGE_VIEW);
        PermissionManager.get().getPermissions(SpUtils.getCompanyId(), codes, permissions -> {
            // The callback checks attachment before touching the view.
            if (isViewAttached()) {
                mView.updateViews(permissions);
            }
        });
    }
}
