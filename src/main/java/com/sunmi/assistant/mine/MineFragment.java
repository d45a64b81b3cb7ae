/*
 * Shows the "Mine" tab as the view half of MinePresenter. init starts the presenter, and its
 * callbacks fill in the user and company names from stored preferences and hide the message entry
 * without permission. Clicks open the organisation, security and about screens, the message centre
 * through the router, or log out. Two company notifications refresh the screen: a renamed company
 * only re-reads the names, while a switched company restarts the presenter.
 */
package com.sunmi.assistant.mine;

import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.contract.MineContract;
import com.sunmi.assistant.mine.presenter.MinePresenter;
import com.sunmi.assistant.mine.setting.AboutActivity_;
import com.sunmi.assistant.mine.setting.SecurityActivity_;
import com.sunmi.assistant.mine.shop.ShopTreeActivity_;
import com.xiaojinzi.component.impl.Router;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpFragment;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.router.AppApi;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.SpUtils;

/**
 * 我的：账号、公司，组织架构、消息中心、账号安全、关于、退出登录
 */
@EFragment(resName = "fragment_mine")
public class MineFragment extends BaseMvpFragment<MinePresenter> implements MineContract.View {

    @ViewById
    TextView tvName;
    @ViewById
    TextView tvCompany;
    @ViewById
    View silMessage;

    @Override
    protected MinePresenter initPresenter() {
        return new MinePresenter(this);
    }

    @AfterViews
    void init() {
        // Runs after the views are bound, because updateUserInfo and updateViews write into the
        // bound views.
        mPresenter.init();
    }

    @Override
    public void updateUserInfo() {
        // Both values are read from stored preferences, not passed in, so callers must update the
        // preferences first.
        tvName.setText(SpUtils.getUsername());
        tvCompany.setText(SpUtils.getCompanyName());
    }

    @Override
    public void updateViews(ArrayMap<String, Boolean> permissions) {
        // The message centre entry is shown only when the map grants the base message-view
        // permission; otherwise it takes no space.
        silMessage.setVisibility(PermissionManager.hasPermission(permissions,
                PermissionManager.PERMISSION_BASE_MESSAGE_VIEW) ? View.VISIBLE : View.GONE);
    }

    @Click(resName = "silMessage")
    void messageClick() {
        Router.withApi(AppApi.class).goToMsgCenter(mActivity);
    }

    @Click(resName = "silOrganization")
    void organizationClick() {
        ShopTreeActivity_.intent(this).start();
    }

    @Click(resName = "silSecurity")
    void securityClick() {
        SecurityActivity_.intent(this).start();
    }

    @Click(resName = "silAbout")
    void aboutClick() {
        AboutActivity_.intent(this).start();
    }

    @Click(resName = "btnLogout")
    void logoutClick() {
        // The session is cleared before the login screen opens, and the host activity is finished
        // so back does not return to it.
        CommonHelper.logout();
        Router.with(mActivity).host("login").path("login").forward();
        mActivity.finish();
    }

    @Override
    public int[] getStickNotificationId() {
        // Only these two notifications reach didReceivedNotification.
        return new int[]{CommonNotifications.companyNameChanged, CommonNotifications.companySwitch};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == CommonNotifications.companyNameChanged) {
            updateUserInfo();
        } else if (id == CommonNotifications.companySwitch) {
            // another company: its name and the permissions held in it
            mPresenter.init();
        }
    }
}
