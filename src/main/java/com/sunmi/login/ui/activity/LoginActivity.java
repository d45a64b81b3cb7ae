/*
 * Runs the login screen, which switches between an SMS-code mode and an account-password mode that
 * share the same two input fields. On start it picks the mode and the prefill from the mobile
 * extra, the stored mobile and the stored email, then shows any tip for the reason extra. The
 * login button checks the input and hands it to LoginPresenter. The presenter's callbacks then
 * open a dialog, move to registration, or walk the company and shop lists to decide where to go
 * next. The isRegister flag links these steps: a 3603 failure on the SMS request sets it, the text
 * watcher clears it, and both login and the image captcha read it.
 */
package com.sunmi.login.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sunmi.login.R;
import com.sunmi.login.constant.Constants;
import com.sunmi.login.contract.LoginContract;
import com.sunmi.login.presenter.LoginPresenter;
import com.sunmi.login.ui.view.EditTextLogin;
import com.sunmi.login.ui.view.ImageCaptchaDialog;
import com.sunmi.login.ui.view.MergeDialog;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.router.MQTTManagerAnno;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.GetUserInfoUtils;
import sunmi.common.utils.MultiEditTextWatcher;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.utils.RegexUtils;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.ViewUtils;
import sunmi.common.view.dialog.CommonDialog;

/**
 * @描述 登录页
 */

@EActivity(resName = "activity_sunmi_login")
public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.View,
        ImageCaptchaDialog.Callback, TextWatcher {

    /**
     * Filled from the starting intent, then replaced in onNewIntent and on each click that reads
     * the phone field. Later presenter callbacks such as getCaptchaFail and captchaCheckSuccess
     * use whatever value it last held.
     */
    @Extra
    String mobile;
    /**
     * Only "1" and "2" have any effect, in showTip; any other value, including null, shows
     * nothing.
     */
    @Extra
    String reason;

    @ViewById
    EditTextLogin etPhone;
    @ViewById
    EditTextLogin etPassword;
    @ViewById
    Button btnLogin;
    @ViewById
    RadioButton rbCaptcha, rbAccount;
    @ViewById
    View vDivider;
    @ViewById
    TextView tvForgetPwd;
    @ViewById
    CheckedTextView ctvPrivacy;
    @ViewById
    TextView tvRegister;

    /**
     * Created on the first image captcha request and reused after that, so callers null-check it
     * before use.
     */
    private ImageCaptchaDialog imageCaptchaDialog;

    // 账号未注册，走注册验证码流程
    private boolean isRegister;
    /**
     * Set from the second field on each login tap. In SMS mode that field holds the SMS code,
     * which is why captchaCheckSuccess forwards this value as the captcha.
     */
    private String password;
    @RouterAnno(
            host = "login",
            path = "login"
    )
    public static Intent start(RouterRequest request) {
        // The login/login route builds an intent for the generated LoginActivity_ subclass, which
        // is what processes the annotations on this class.
        return new Intent(request.getRawContext(), LoginActivity_.class);
    }


    @AfterViews
    void initView() {
        // 权限判断
        PermissionUtils.checkPermissionActivity(this);
        // 隐私协议
        ViewUtils.setPrivacy(this, ctvPrivacy, ContextCompat.getColor(this, R.color.text_caption), 0, 1, true);
        tvRegister.setText(Html.fromHtml(getString(R.string.tv_register_now)));

        // Falls back to the stored mobile before initLogin runs, because initLogin chooses the
        // mode from this value.
        if (TextUtils.isEmpty(mobile)) {
            mobile = SpUtils.getMobile();
        }
        MultiEditTextWatcher.build()
                .setButtons(btnLogin)
                .addEditTexts(etPhone.getEditText(), etPassword.getEditText())
                .create();
        etPhone.getEditText().addTextChangedListener(this);
        initLogin();
        // 编辑框光标默认到最后
        CommonHelper.setSelectionEnd(etPhone.getEditText());
        etPassword.setRightTextClickListener(v -> sendCaptchaClick());
        rbCaptcha.setOnCheckedChangeListener((buttonView, isChecked) ->
                rbCaptcha.setTypeface(Typeface.defaultFromStyle(isChecked ? Typeface.BOLD : Typeface.NORMAL)));
        rbAccount.setOnCheckedChangeListener((buttonView, isChecked) ->
                rbAccount.setTypeface(Typeface.defaultFromStyle(isChecked ? Typeface.BOLD : Typeface.NORMAL)));
        // The null check lets login go ahead when no MQTT service is available.
        MQTTManagerAnno service = ServiceManager.get(MQTTManagerAnno.class);
        if (service!= null) {
            service.disconnect();
        }
        showTip();
    }

    private void initLogin() {

        // When isGooglePlay is true, only account mode is set up and the stored email wins over
        // the mobile. Otherwise the captcha tab is shown and the mode is picked in order: a
        // non-empty mobile picks SMS mode, then a stored email picks account mode, and with
        // neither the send-code text starts disabled. Each mode switch clears both fields, so in
        // every branch the prefill is written after the switch.
        if (CommonHelper.isGooglePlay()) {
            rbAccount.setChecked(true);
            accountClick();
            if (!TextUtils.isEmpty(SpUtils.getEmail())) {
                etPhone.setEditTextText(SpUtils.getEmail());
            } else if (!TextUtils.isEmpty(mobile)) {
                etPhone.setEditTextText(mobile);
            }
        } else {
            rbCaptcha.setVisibility(View.VISIBLE);
            vDivider.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mobile)) {
                captchaClick();
                etPhone.setEditTextText(mobile);
            } else if (!TextUtils.isEmpty(SpUtils.getEmail())) {
                rbAccount.setChecked(true);
                accountClick();
                etPhone.setEditTextText(SpUtils.getEmail());
            } else {
                etPassword.getRightTextView().setEnabled(false);
                captchaClick();
            }
        }

    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, returns quietly. Only the
        // first permission's result is checked.
        if (grantResults.length <= 0) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            shortTip(R.string.tip_permission_ungranted);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle b = intent.getExtras();
        // Only a non-empty mobile extra replaces the field. The current mode is left as it is, so
        // the number is shown even in account mode.
        if (b != null && !TextUtils.isEmpty(b.getString("mobile"))) {
            mobile = b.getString("mobile");
            etPhone.setEditTextText(mobile);
        }
    }

    /**
     * 短信登录
     */
    @Click(resName = "rbCaptcha")
    void captchaClick() {
        rbCaptcha.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rbAccount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // 手机号
        etPhone.setEditTextHint(R.string.hint_input_phone);
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        // 手机号不符合规则的情况下，清空
        if (!RegexUtils.isChinaPhone(etPhone.getEditTextText().trim())) {
            etPhone.setEditTextText("");
        }

        // 密码
        etPassword.setInputType(InputType.TYPE_CLASS_PHONE);
        // SMS codes are capped at 4 characters, against 32 for a password in accountClick.
        etPassword.setMaxLen(4);
        etPassword.setEditTextText("");
        etPassword.setEditTextHint(R.string.hint_input_captcha);
        etPassword.showRightText();
        etPassword.setPswVisibility(true);
        tvForgetPwd.setVisibility(View.GONE);
    }

    /**
     * 账号登录
     */
    @Click(resName = "rbAccount")
    void accountClick() {
        rbCaptcha.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbAccount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // 手机号/邮箱号
        etPhone.setEditTextHint(R.string.hint_input_phone_or_email);
        etPhone.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // 手机号不符合规则的情况下，清空
        if (!RegexUtils.isChinaPhone(etPhone.getEditTextText().trim())) {
            etPhone.setEditTextText("");
        }

        // 密码
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setMaxLen(32);
        etPassword.setEditTextText("");
        etPassword.setEditTextHint(R.string.hint_input_password);
        etPassword.setPswVisibility(false);
        etPassword.showEye();
        tvForgetPwd.setVisibility(View.VISIBLE);
    }

    @Click(resName = "tvRegister")
    void registerClick() {
        // A tap that isFastClick(1500) flags is dropped. loginClick, forgetPwdClick and
        // sendCaptchaClick use the same guard.
        if (isFastClick(1500)) {
            return;
        }
        mobile = etPhone.getEditTextText().trim();
        ObtainCaptchaActivity_.intent(context).mType(Constants.TYPE_REGISTER).start();
    }

    @Click(resName = "btnLogin")
    void loginClick() {
        if (isFastClick(1500)) {
            return;
        }
        mobile = etPhone.getEditTextText().trim();
        password = etPassword.getEditTextText().trim();
        // These checks run before showLoadingDialog, so an invalid account or an empty password
        // only shows a tip and sends nothing.
        if (!RegexUtils.isCorrectAccount(mobile)) {
            shortTip(R.string.tip_invalid_phone_number);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            shortTip(R.string.tip_input_user_password);
            return;
        }
        showLoadingDialog();
        // isRegister decides the request. After a 3603 failure the SMS code is verified with
        // checkCaptcha for registration; otherwise userMerge is called, with rbAccount's checked
        // state as its third argument.
        if (isRegister) {
            // 账号未注册，校验验证码
            mPresenter.checkCaptcha(mobile, password);
        } else {
            // 登录
            mPresenter.userMerge(mobile, password, rbAccount.isChecked());
        }
    }

    @Click(resName = "tvForgetPwd")
    void forgetPwdClick() {
        if (isFastClick(1500)) {
            return;
        }
        mobile = etPhone.getEditTextText().trim();
        ObtainCaptchaActivity_.intent(context).mType(Constants.TYPE_FORGET_PASSWORD).mobile(mobile).start();
    }

    /**
     * Wired to the right-hand text of the code field. It asks for an SMS with type 2, and
     * getCaptchaFail may switch to type 1.
     */
    private void sendCaptchaClick() {
        if (isFastClick(1500)) {
            return;
        }
        mobile = etPhone.getEditTextText().trim();
        if (!RegexUtils.isCorrectAccount(mobile)) {
            shortTip(R.string.tip_invalid_phone_number);
            return;
        }
        // 获取短信
        mPresenter.getCaptcha(2, mobile, "", "");
    }

    @Override
    public void showMergeDialog(String accountSsoId) {
        new MergeDialog(context, accountSsoId).show();
    }

    @Override
    public void mobileUnregister(String mobile) {
        // Offers registration for the given number. Confirming opens the registration code screen
        // with that number and finishes this activity; cancelling leaves the user here.
        new CommonDialog.Builder(context)
                .setTitle(R.string.tip_unregister)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_register_now, (dialog, which) -> {
                    ObtainCaptchaActivity_.intent(context).mType(Constants.TYPE_REGISTER).mobile(mobile).start();
                    finish();
                })
                .create()
                .show();
    }

    @Override
    public void loginSuccess() {
    }

    @Override
    public void captchaLoginSuccess() {

    }

    @Override
    public void getCompanyListSuccess(List<CompanyInfoResp> companyList) {
        // Zero companies leads to shop creation. Exactly one goes straight to that company's shops
        // through getShopList. Two or more open the company chooser without passing the list.
        if (companyList.size() == 0) {
            //如果该账号下没有公司，跳转到创建门店流程
            LoginCreateShopActivity_.intent(context).start();
        } else if (companyList.size() == 1) {
            //如果该账号存在一个公司，则直接查找公司下的门店
            mPresenter.getShopList(companyList.get(0).getCompanyId(), companyList.get(0));
        } else {
            //如果账号存在多个公司则跳转到选择公司流程
            LoginChooseShopActivity_.intent(context)
                    .action(CommonConstants.ACTION_LOGIN_CHOOSE_COMPANY).start();
        }
    }

    @Override
    public void getCompanyListFail(int code, String msg) {

    }

    @Override
    public void getShopListSuccess(List<ShopNode> data, CompanyInfoResp companyInfo) {
        // An empty shop list sends the user to create a shop for that company. Otherwise the shops
        // are cached in ShopManager and the user info is loaded for that company.
        if (data.size() == 0) {
            //该公司下没有门店则重新创建门店
            LoginCreateShopActivity_.intent(context).companyInfo(companyInfo).start();
        } else {
            ShopManager.getInstance().putNodeList(data);
            GetUserInfoUtils.userInfo(context, companyInfo.getCompanyId(),
                    companyInfo.getCompanyName(), companyInfo.getSaasExist());
        }
    }

    @Override
    public void getCaptchaSuccess(int sourcePage, int type, String mobile, String smsKey) {

    }

    /**
     * Example: for a number that fails with 3603, the type 2 request fails, isRegister turns true
     * and a type 1 request follows. The next login tap then calls checkCaptcha instead of
     * userMerge.
     */
    @Override
    public void getCaptchaFail(int code, String msg, String error) {
        // 账号未注册时改为获取注册验证码
        if (code == 3603) {
            // afterTextChanged resets this flag when the number changes. Other failure codes are
            // ignored here.
            isRegister = true;
            mPresenter.getCaptcha(1, mobile, "", "");
        }
    }


    @Override
    public void captchaCheckSuccess(int pageType, String smsKey, String captcha) {
        // password holds the SMS code typed in SMS mode, so it is what gets passed on as captcha.
        SetUserPasswordActivity_.intent(context).mobile(mobile).mType(Constants.TYPE_REGISTER).captcha(password).start();

    }

    @Override
    public void refreshImageCaptcha(String base64) {
        if (imageCaptchaDialog != null) {
            imageCaptchaDialog.refreshImage(base64);
        }
    }

    @Override
    public void setSendCaptchaStatus(boolean isEnable, long millisUntilFinished) {
        etPassword.getRightTextView().setEnabled(isEnable);
        // Example: with 59,500 ms left, the retry string is formatted with 59, because integer
        // division drops the remainder. When enabled, the text goes back to the get-code string.
        etPassword.setRightText(isEnable ? getString(R.string.str_get_captcha) : String.format(getString(R.string.str_retry_after_seconds),
                millisUntilFinished / 1000));
    }

    @Override
    public void getImageCaptcha() {
        mPresenter.getImageCaptcha();
    }

    @UiThread
    @Override
    public void showImgCaptchaDialog(String base64) {
        // The dialog is shown before its image is set and its input cleared. The completion
        // listener is replaced on every call and reads isRegister and the presenter's sms key only
        // when the user finishes typing.
        if (imageCaptchaDialog == null) {
            imageCaptchaDialog = new ImageCaptchaDialog(context, this);
        }
        imageCaptchaDialog.show();
        imageCaptchaDialog.refreshImage(base64);
        imageCaptchaDialog.clearInput();
        imageCaptchaDialog.setOnCompleteListener(imgCaptcha ->
                mPresenter.getCaptcha(isRegister ? 1 : 2,
                        mobile, imgCaptcha, mPresenter.getSmsKey()));
    }

    @Override
    public void dismissImageDialog() {
        if (imageCaptchaDialog != null) {
            imageCaptchaDialog.dismiss();
        }
    }

    @UiThread
    @Override
    public void clearImgCaptcha() {
        if (imageCaptchaDialog != null) {
            imageCaptchaDialog.clearInput();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The send-code text is enabled only while the field passes isChinaPhone. Any edit also
        // resets isRegister, so login goes back to userMerge until a new 3603 failure.
        etPassword.getRightTextView().setEnabled(RegexUtils.isChinaPhone(s.toString()));
        // 换了号码，重新判断是否注册
        isRegister = false;
    }
    /**
     * Kept so that a second showTip call, made while the kick-off dialog is still visible, does
     * not stack another one.
     */
    private CommonDialog kickedDialog;

    private void showTip() {
        // "1" shows the kick-off dialog and "2" a short tip that the password changed.
        if (TextUtils.equals("1", reason)) {
            if (kickedDialog != null && kickedDialog.isShowing()) {
                return;
            }
            kickedDialog = new CommonDialog.Builder(context)
                    .setTitle(R.string.str_logout)
                    .setMessage(R.string.tip_kick_off)
                    .setConfirmButton(R.string.str_confirm)
                    .create();
            kickedDialog.show();

        } else if (TextUtils.equals("2", reason)) {
            shortTip(R.string.tip_password_changed_login);
        }
    }
}
