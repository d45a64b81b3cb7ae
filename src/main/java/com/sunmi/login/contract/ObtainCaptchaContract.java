/*
 * Defines how a captcha screen and its presenter talk. The presenter requests a captcha for an
 * account and area code, optionally with an image captcha, checks entered codes and runs a resend
 * countdown. The view receives success or failure callbacks, the send-button state and
 * image-captcha dialog updates.
 */
package com.sunmi.login.contract;

import sunmi.common.base.BaseView;

public interface ObtainCaptchaContract {
    interface View extends BaseView {

        void getCaptchaSuccess(int type, int LIMIT_SECONDS, String account, String areaCode);

        void getCaptchaFail(int type, String account, String errorMessage);

        void clearImgCaptcha();

        void setSendCaptchaStatus(boolean b, long time);

        void captchaCheckSuccess(int type, String account, String captcha);

        void showImgCaptchaDialog(String url);

        void refreshImageCaptcha(String url);

        void dismissImageDialog();
    }

    interface Presenter {

        void checkCaptcha(String captcha, String areaCode);

        void getCaptcha(int login, String account, String areaCode, String
                picCaptcha);

        void startCountDown();

        void getImageCaptcha();

        void closeTimer();

    }
}
