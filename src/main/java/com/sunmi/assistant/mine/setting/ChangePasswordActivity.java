/*
 * Collects the old password, a new password and its confirmation, checks them locally, and sends
 * valid input to ChangePasswordPresenter. The title bar's right text triggers save, and each of
 * the three eye buttons toggles plain or masked text for its own field. save shows a loading
 * dialog before the request, and changePasswordSuccess or changePasswordFail hides it again.
 */
package com.sunmi.assistant.mine.setting;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.contract.ChangePasswordContract;
import com.sunmi.assistant.mine.presenter.ChangePasswordPresenter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

/**
 * 修改密码：原密码、新密码、确认新密码，各带显示/隐藏开关
 */
@EActivity(R.layout.activity_setting_fixpsd)
public class ChangePasswordActivity extends BaseMvpActivity<ChangePasswordPresenter>
        implements ChangePasswordContract.View {

    /**
     * The same least length as setting a password at sign-up
     */
    private static final int PASSWORD_MIN_LEN = 8;

    @ViewById(R.id.title_bar)
    TitleBarView titleBar;
    @ViewById(R.id.etOldPassword)
    ClearableEditText etOldPassword;
    @ViewById(R.id.etNewPassword)
    ClearableEditText etNewPassword;
    @ViewById(R.id.etConfirmPassword)
    ClearableEditText etConfirmPassword;
    @ViewById(R.id.ibOldPasswordShow)
    View ibOldPasswordShow;
    @ViewById(R.id.ibNewPasswordShow)
    View ibNewPasswordShow;
    @ViewById(R.id.ibConfirmPasswordShow)
    View ibConfirmPasswordShow;

    @Override
    protected ChangePasswordPresenter initPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @AfterViews
    void init() {
        titleBar.getRightText().setOnClickListener(v -> save());
    }

    @Click({R.id.ibOldPasswordShow, R.id.ibNewPasswordShow, R.id.ibConfirmPasswordShow})
    void click(View v) {
        // Each toggle button is matched to its field by identity; any view other than the first
        // two is treated as the confirm button.
        EditText et = v == ibOldPasswordShow ? etOldPassword
                : v == ibNewPasswordShow ? etNewPassword : etConfirmPassword;
        // The selected state is the toggle: after flipping, selected means show the text as typed
        // and unselected means mask it.
        v.setSelected(!v.isSelected());
        et.setTransformationMethod(v.isSelected() ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation can move the cursor, so it is put back after the last
        // character.
        et.setSelection(et.length());
    }

    private void save() {
        String oldPass = etOldPassword.getText().toString();
        String newPass = etNewPassword.getText().toString();
        // The old password only has to be non-empty, while the new one needs at least 8
        // characters, so 1234567 fails here and 12345678 passes.
        if (TextUtils.isEmpty(oldPass) || newPass.length() < PASSWORD_MIN_LEN) {
            shortTip(R.string.mine_tip_password_rule);
            return;
        }
        // The confirmation is compared only after the length check, so a short password reports
        // the rule tip even when the two fields differ.
        if (!TextUtils.equals(newPass, etConfirmPassword.getText().toString())) {
            shortTip(R.string.mine_tip_password_mismatch);
            return;
        }
        showLoadingDialog();
        mPresenter.changePassword(oldPass, newPass);
    }

    @Override
    public void changePasswordSuccess() {
        hideLoadingDialog();
        shortTip(R.string.mine_tip_password_changed);
        finish();
    }

    @Override
    public void changePasswordFail(int code, String message) {
        hideLoadingDialog();
        shortTip(TextUtils.isEmpty(message) ? getString(R.string.toast_network_error) : message);
    }
}
