/*
 * Holds the SSO endpoint URLs; each is SSO_API followed by a path, so LOGIN_GET_SMS ends in
 * ?service=/sendcode.
 */
package com.sunmi.login.rpc.sso;

import com.sunmi.login.config.LoginConfig;

/**
 * @描述 sso接口
 */
class SSOInterface {
    private static final String SSO_API = LoginConfig.SSO_URL + "/api/sso/app/sso/1.0/?service=";

    // 获取验证码
    static final String LOGIN_GET_SMS = SSO_API + "/sendcode";
    // 验证认证码
    static final String CHECK_SMS = SSO_API + "/verifycode";
    // 验证用户名
    static final String CHECK_USERNAME = SSO_API + "/checkusername";
    // 获取图形验证码
    static final String GET_IMG_CAPTCHA = SSO_API + "/getimgcaptcha";
}
