/*
 * Requests SMS captchas, checks them, and drives the resend countdown and the image captcha
 * fallback for a view of type T. A successful getCaptcha starts a timer that reports the remaining
 * time to the view each second and re-enables sending at the end. Failures stop the timer and,
 * depending on the code, open, refresh or dismiss an image captcha. The key from the latest image
 * captcha payload is kept in smsKey and exposed through getSmsKey.
 */
package com.sunmi.login.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sunmi.login.R;
import com.sunmi.login.contract.ObtainCaptchaContract;
import com.sunmi.login.model.ImgSmsBean;
import com.sunmi.login.rpc.sso.SSOApi;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.http.HttpCallback;

/**
 * @Note: 获取验证码
 */
public class ObtainCaptchaPresenter<T extends ObtainCaptchaContract.View> extends BasePresenter<T> implements
        ObtainCaptchaContract.Presenter {

    /**
     * 倒计时总时间
     */
    private static final int COUNTDOWN_FUTURE = 1000 * 60;
    /**
     * 倒计时间隔
     */
    private static final int COUNTDOWN_INTERVAL = 1000;
    /**
     * Single reusable timer. It is null when no countdown exists, so startCountDown creates it
     * lazily and closeTimer resets it.
     */
    private CountDownTimer mTimer;
    /**
     * Key parsed from the latest image captcha payload. It starts empty and is replaced on each
     * successful parse.
     */
    private String smsKey = "";

    public ObtainCaptchaPresenter(T view) {
        super(view);
    }

    @Override
    public void closeTimer() {
        if (mTimer != null) {
            // Setting the field to null after cancel makes the next startCountDown build a fresh
            // timer rather than reuse this one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void startCountDown() {
        if (mTimer == null) {
            // With COUNTDOWN_FUTURE at 60000 ms and COUNTDOWN_INTERVAL at 1000 ms, onTick fires
            // about once a second with the remaining milliseconds and keeps sending disabled.
            // onFinish then re-enables sending with 0.
            mTimer = new CountDownTimer(COUNTDOWN_FUTURE, COUNTDOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isViewAttached()) {
                        mView.setSendCaptchaStatus(false, millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    if (isViewAttached()) {
                        mView.setSendCaptchaStatus(true, 0);
                    }
                }
            };
        }
        mTimer.start();
    }

    @Override
    public void getCaptcha(final int type, String account, String ticket, String key) {
        mView.showLoadingDialog();
        SSOApi.getCaptcha(type, account, ticket, key, new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String s, String data) {
                // The countdown starts before the attached check, so it runs even if the view has
                // gone. Its ticks are then dropped by their own isViewAttached check.
                startCountDown(); // 倒计时开始
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.dismissImageDialog();
                    mView.getCaptchaSuccess(type, code, s, data);
                }
            }

            @Override
            public void onFail(int code, String message, String data) {
                // Any failure cancels and drops the timer before the code is examined.
                closeTimer();
                if (isViewAttached()){
                    // Code 2 carries an image captcha payload in data: its key is stored and its
                    // url is shown in a dialog. Code 3 clears the entered image captcha, shows the
                    // sms_error tip and fetches a new image. Codes 309 and 306 dismiss the image
                    // dialog and show their own tips. Other codes reach the view only through
                    // getCaptchaFail, which is called on each failure while the view is attached,
                    // after the dialog is hidden.
                    if (code == 2) {
                        ImgSmsBean.DataBean bean = new Gson().fromJson(data, ImgSmsBean.DataBean.class);
                        smsKey = bean.getKey();
                        mView.showImgCaptchaDialog(bean.getUrl());
                    } else if (code == 3){
                        mView.clearImgCaptcha();
                        mView.shortTip(R.string.sms_error);
                        getImageCaptcha();
                    } else if (code == 309){
                        mView.dismissImageDialog();
                        mView.shortTip(R.string.tip_get_captcha_too_often);
                    } else if (code == 306){
                        mView.dismissImageDialog();
                        mView.shortTip(R.string.tip_get_captcha_fail);
                    }
                    mView.hideLoadingDialog();
                    mView.getCaptchaFail(code, message, data);
                }
            }
        });
    }

    @Override
    public void checkCaptcha(String phone, String captcha) {
        SSOApi.checkSmsCode(phone, captcha, new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String s, String data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.captchaCheckSuccess(code, s, data);
                }
            }

            @Override
            public void onFail(int code, String s, String data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // Codes 208 and 2003 map to their own tips, and any other failure gets the
                    // generic check-failure tip. The view receives no failure callback here.
                    if (code == 208) {
                        mView.shortTip(R.string.sms_invalid);
                    } else if (code == 2003) {
                        mView.shortTip(R.string.sms_error);
                    } else {
                        mView.shortTip(R.string.tip_captcha_check_fail);
                    }
                }
            }
        });
    }

    @Override
    public void getImageCaptcha() {
        SSOApi.getImgCaptcha(new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (isViewAttached()) {
                    // The old image input is cleared and the key is replaced even when the url is
                    // empty. In that case the displayed image stays as it was.
                    mView.clearImgCaptcha();
                    ImgSmsBean.DataBean bean = new Gson().fromJson(data, ImgSmsBean.DataBean.class);
                    smsKey = bean.getKey();
                    if(!TextUtils.isEmpty(bean.getUrl())){
                        mView.refreshImageCaptcha(bean.getUrl());
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, String data) {
                if (isViewAttached()) {
                    // On failure, smsKey keeps its previous value.
                    mView.shortTip(R.string.tip_image_captcha_refresh_fail);
                }
            }
        });
    }

    /**
     * Returns the latest image captcha key, or the initial empty value if no payload has been
     * parsed yet.
     */
    public String getSmsKey(){
        return smsKey;
    }
}
