/*
 * Drives the screen that sends a verification code to a phone number or email and then checks it,
 * for either password recovery or registration as chosen by the mType extra. Click handlers
 * validate the account with RegexUtils and pass it to the presenter. The presenter answers through
 * the contract callbacks, which update the send-code countdown, show an image captcha dialog when
 * one is needed, route known failure codes to dialogs, and on a passed check open
 * SetUserPasswordActivity with the account, type and code. The mobile and captcha fields are
 * shared between clicks and callbacks, so they hold the values from the latest click.
 */
package com.sunmi.login.ui.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sunmi.login.R;
import com.sunmi.login.constant.Constants;
import com.sunmi.login.contract.ObtainCaptchaContract;
import com.sunmi.login.presenter.ObtainCaptchaPresenter;
import com.sunmi.login.ui.view.EditTextLogin;
import com.sunmi.login.ui.view.ImageCaptchaDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.MultiEditTextWatcher;
import sunmi.common.utils.RegexUtils;
import sunmi.common.utils.ViewUtils;
import sunmi.common.view.dialog.CommonDialog;

/**
 * Also registers itself as a TextWatcher on the account field, which enables or disables the
 * send-code text.
 */
@EActivity(resName = "activity_obtain_captcha")
public class ObtainCaptchaActivity extends BaseMvpActivity<ObtainCaptchaPresenter> implements ObtainCaptchaContract.View, ImageCaptchaDialog.Callback, TextWatcher {

    @ViewById
    EditTextLogin etPhone, etCaptcha;
    @ViewById
    Button btnNext;
    @ViewById
    CheckedTextView ctvPrivacy;
    @ViewById
    TextView tvTitle;
    /**
     * Screen mode, compared with Constants.TYPE_FORGET_PASSWORD and Constants.TYPE_REGISTER. Any
     * other value keeps the layout's default title and hint.
     */
    @Extra
    int mType;
    /**
     * Account prefilled from the launching intent. Each send or next click overwrites it with the
     * trimmed input.
     */
    @Extra
    String mobile;
    /**
     * Code entered at the last next click; captchaCheckSuccess forwards it.
     */
    private String captcha;
    /**
     * Created by the first showImgCaptchaDialog call and reused after that. It stays null until
     * then, which the other dialog methods check for.
     */
    ImageCaptchaDialog imageCaptchaDialog;

    @Override
    protected ObtainCaptchaPresenter initPresenter() {
        return new ObtainCaptchaPresenter(this);
    }

    /**
     * Both Google Play branches switch the account field to email input, but only registration
     * demands an email, which matches afterTextChanged.
     */
    @AfterViews
    void initView() {
        if (Constants.TYPE_FORGET_PASSWORD == mType) {
            tvTitle.setText(R.string.str_captcha_verify);
            if (CommonHelper.isGooglePlay()) {
                etPhone.setEditTextHint(R.string.hint_input_phone_or_email);
                etPhone.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        } else if (mType == Constants.TYPE_REGISTER) {
            ctvPrivacy.setVisibility(View.VISIBLE);
            ViewUtils.setPrivacy(this, ctvPrivacy, ContextCompat.getColor(this, R.color.text_caption), 0, 1, true);
            tvTitle.setText(R.string.str_register_account);
            if (CommonHelper.isGooglePlay()) {
                etPhone.setEditTextHint(R.string.hint_input_email);
                etPhone.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }
        // The right-hand text of the code field works as the send-code button.
        etCaptcha.setRightTextClickListener(v -> sendClick());
        etCaptcha.showRightText();
        etCaptcha.setPswVisibility(true);
        // The watcher is only added at the end, so prefilling the account here does not run
        // afterTextChanged and leaves the send text enabled. An empty account starts with it
        // disabled until valid input arrives.
        if (!TextUtils.isEmpty(mobile)) {
            etPhone.setEditTextText(mobile);
        } else {
            etCaptcha.getRightTextView().setEnabled(false);
        }
        MultiEditTextWatcher.build().setButtons(btnNext)
                .addEditTexts(etPhone.getEditText(), etCaptcha.getEditText()).create();
        etPhone.getEditText().addTextChangedListener(this);
    }

    /**
     * Ignores clicks within 1500 ms of the previous one. Code type 2 is used for password recovery
     * and 1 otherwise. The image code and key are passed empty here; showImgCaptchaDialog supplies
     * them on a later request.
     */
    void sendClick() {
        if (isFastClick(1500)) return;
        mobile = etPhone.getEditTextText().trim();
        if (!RegexUtils.isCorrectAccount(mobile)) {
            shortTip(R.string.tip_invalid_phone_number);
            return;
        }
        mPresenter.getCaptcha(Constants.TYPE_FORGET_PASSWORD == mType ? 2 : 1, mobile, "", "");
    }

    /**
     * Uses the same 1500 ms guard. The loading dialog is shown only after both checks pass, so
     * rejected input never leaves it open.
     */
    @Click(resName = "btnNext")
    void nextClick() {
        if (isFastClick(1500)) return;
        mobile = etPhone.getEditTextText().trim();
        captcha = etCaptcha.getEditTextText().trim();
        if (!RegexUtils.isCorrectAccount(mobile)) {
            shortTip(R.string.tip_invalid_phone_number);
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            shortTip(R.string.tip_input_user_password);
            return;
        }
        showLoadingDialog();
        mPresenter.checkCaptcha(mobile, captcha);
    }

    /**
     * futureTimestamp is divided by 1000 for the label, so 59000 appears as 59 in the retry text.
     */
    @Override
    public void setSendCaptchaStatus(boolean enable, long futureTimestamp) {
        etCaptcha.getRightTextView().setEnabled(enable);
        etCaptcha.setRightText(enable ? getString(R.string.str_get_captcha)
                : String.format(getString(R.string.str_retry_after_seconds), futureTimestamp / 1000));
    }

    /**
     * Confirming relaunches this screen in register mode with the same account and finishes the
     * current one, so going back does not return here.
     */
    @UiThread
    void mobileUnregister() {
        new CommonDialog.Builder(context)
                .setTitle(R.string.tip_unregister)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_register_now, (dialog, which) -> {
                    ObtainCaptchaActivity_.intent(context)
                            .mType(Constants.TYPE_REGISTER)
                            .mobile(mobile)
                            .start();
                    finish();
                }).create().show();
    }

    /**
     * Confirming opens the login screen with the account filled in and finishes this one.
     */
    @UiThread
    void mobileRegistered() {
        new CommonDialog.Builder(context)
                .setTitle(CommonHelper.isGooglePlay() ? R.string.tip_register_already_email : R.string.tip_register_already)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_goto_register, (dialog, which) -> {
                    LoginActivity_.intent(context)
                            .mobile(mobile)
                            .start();
                    finish();
                }).create().show();
    }

    @Override
    public void getImageCaptcha() {
        mPresenter.getImageCaptcha();
    }

    /**
     * Closes the image captcha dialog in case the code was requested through it.
     */
    @Override
    @UiThread
    public void getCaptchaSuccess(int mobileType, int code, String tip, String smsKey) {
        dismissImageDialog();
        shortTip(R.string.sms_send);
    }

    /**
     * Any other code is not handled here.
     */
    @Override
    public void getCaptchaFail(int code, String tip, String data) {
        // 216: account already registered, 3603: account not registered
        if (code == 216) {
            mobileRegistered();
        } else if (code == 3603) {
            mobileUnregister();
        }
    }

    /**
     * This screen stays open beneath the password screen.
     */
    @Override
    public void captchaCheckSuccess(int code, String tip, String data) {
        SetUserPasswordActivity_.intent(context)
                .mobile(mobile)
                .mType(mType)
                .captcha(captcha)
                .start();
    }

    @Override
    public void refreshImageCaptcha(String url) {
        if (imageCaptchaDialog != null) {
            imageCaptchaDialog.refreshImage(url);
        }
    }

    /**
     * Each call reloads the image, clears earlier input and replaces the completion listener. On
     * completion the code is requested again with type 1 for registration and 2 otherwise, along
     * with the typed image code and the presenter's SMS key.
     */
    @Override
    @UiThread
    public void showImgCaptchaDialog(String imgURL) {
        if (imageCaptchaDialog == null) {
            imageCaptchaDialog = new ImageCaptchaDialog(context, this);
        }
        imageCaptchaDialog.show();
        imageCaptchaDialog.refreshImage(imgURL);
        imageCaptchaDialog.clearInput();
        imageCaptchaDialog.setOnCompleteListener(imageCode -> mPresenter.getCaptcha(mType == Constants.TYPE_REGISTER ? 1 : 2, mobile, imageCode, mPresenter.getSmsKey()));
    }

    @Override
    public void dismissImageDialog() {
        if (imageCaptchaDialog != null) {
            imageCaptchaDialog.dismiss();
        }
    }

    @Override
    @UiThread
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

    /**
     * Enables the send text only for a valid account. On Google Play, password recovery accepts
     * any valid account and other modes need an email; elsewhere only a China phone number passes.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (CommonHelper.isGooglePlay()) {
            if (Constants.TYPE_FORGET_PASSWORD == mType) {
                etCaptcha.getRightTextView().setEnabled(RegexUtils.isCorrectAccount(s.toString()));
            } else {
                etCaptcha.getRightTextView().setEnabled(RegexUtils.isEmail(s.toString()));
            }
        } else {
            etCaptcha.getRightTextView().setEnabled(RegexUtils.isChinaPhone(s.toString()));
        }
    }
}
