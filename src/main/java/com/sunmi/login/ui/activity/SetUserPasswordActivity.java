/*
 * Collects a new password and sends it to the presenter on one of two paths: registration when
 * mType equals Constants.TYPE_REGISTER, and password reset for any other value. mobile, mType and
 * captcha arrive as intent extras and pass unchanged into the request. The presenter reports back
 * through the SetPasswordContract.View callbacks. A successful reset returns to the login screen.
 * The company and shop callbacks lead to shop creation, the chooser or user-info loading,
 * depending on how many results come back.
 */
package com.sunmi.login.ui.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.sunmi.login.R;
import com.sunmi.login.constant.Constants;
import com.sunmi.login.contract.SetPasswordContract;
import com.sunmi.login.presenter.SetPasswordPresenter;
import com.sunmi.login.ui.view.EditTextLogin;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.utils.GetUserInfoUtils;
import sunmi.common.utils.ShopManager;

/**
 * @描述 设置密码：注册新账号（mType 0）或找回密码（mType 1），验证码已在上一步校验
 */
@EActivity(resName = "activity_set_user_password")
public class SetUserPasswordActivity extends BaseMvpActivity<SetPasswordPresenter>
        implements SetPasswordContract.View {

    /**
     * Passwords are checked by length only, after trimming: 7 characters are rejected and 8 are
     * accepted.
     */
    private static final int PASSWORD_MIN_LEN = 8;

    @ViewById
    TextView tvTitle;
    @ViewById
    EditTextLogin etPassword;
    @ViewById
    Button btnConfirm;

    @Extra
    String mobile;
    @Extra
    int mType;
    @Extra
    String captcha;

    @Override
    protected SetPasswordPresenter initPresenter() {
        return new SetPasswordPresenter(this);
    }

    @AfterViews
    void initView() {
        // Uses the same mType test as confirmClick, so the title always matches the request that
        // will be sent.
        tvTitle.setText(mType == Constants.TYPE_REGISTER ? R.string.str_register_account : R.string.str_reset_password);
    }

    @Click(resName = "btnConfirm")
    void confirmClick() {
        // Returns without sending anything when isFastClick reports a repeated tap, so a double
        // tap does not fire two requests.
        if (isFastClick(1500)) {
            return;
        }
        // Leading and trailing spaces are stripped before both the length check and the request,
        // so "  abc12345  " is checked and sent as "abc12345".
        String password = etPassword.getEditTextText().trim();
        if (password.length() < PASSWORD_MIN_LEN) {
            shortTip(R.string.tip_password_too_short);
            return;
        }
        if (mType == Constants.TYPE_REGISTER) {
            mPresenter.register(mobile, password, captcha);
        } else {
            mPresenter.resetPassword(context, mobile, password, captcha);
        }
    }

    @Override
    public void registerSuccess() {
        shortTip(R.string.tip_register_success);
    }

    @Override
    public void registerFail(int code, String msg) {
        shortTip(R.string.tip_register_fail);
    }

    @Override
    public void resetPasswordSuccess() {
        shortTip(R.string.tip_reset_password_success);
        // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already on the back stack and drops the
        // screens above it, passing the same mobile along; finish then closes this screen as well.
        LoginActivity_.intent(context).mobile(mobile)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
        finish();
    }

    @Override
    public void reSetPasswordFail(int code, String msg) {
        shortTip(R.string.tip_reset_password_fail);
    }

    /**
     * Same company/shop step as after sign-in: none -> create, one -> its shops, several ->
     * choose.
     */
    @Override
    public void getCompanyListSuccess(List<CompanyInfoResp> companyList) {
        if (companyList.size() == 0) {
            LoginCreateShopActivity_.intent(context).start();
        } else if (companyList.size() == 1) {
            // With exactly one company the chooser is skipped and that company's shops are
            // requested; the company object travels along so getShopListSuccess can use its id,
            // name and SaaS flag.
            mPresenter.getShopList(companyList.get(0).getCompanyId(), companyList.get(0));
        } else {
            LoginChooseShopActivity_.intent(context)
                    .action(CommonConstants.ACTION_LOGIN_CHOOSE_COMPANY).start();
        }
    }

    @Override
    public void getCompanyListFail(int code, String msg) {
        shortTip(R.string.toast_serverNoResponse);
    }

    @Override
    public void getShopListSuccess(List<ShopNode> data, CompanyInfoResp companyInfo) {
        if (data.size() == 0) {
            LoginCreateShopActivity_.intent(context).companyInfo(companyInfo).start();
        } else {
            // Shops are stored in ShopManager before GetUserInfoUtils.userInfo runs with the
            // company's id, name and SaaS flag.
            ShopManager.getInstance().putNodeList(data);
            GetUserInfoUtils.userInfo(context, companyInfo.getCompanyId(),
                    companyInfo.getCompanyName(), companyInfo.getSaasExist());
        }
    }
}
