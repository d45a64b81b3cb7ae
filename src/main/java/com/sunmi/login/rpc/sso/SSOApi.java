/*
 * Builds the request bodies for the SSO calls: sending an SMS code, verifying it, checking a
 * username and fetching an image captcha. Each method writes its fields with JSONObject, passes
 * the string through getSignedParams and posts it to the matching SSOInterface URL, and the
 * caller's StringCallback receives the reply. If building the body throws, the error is logged and
 * nothing is posted, so the callback is never called.
 */
package com.sunmi.login.rpc.sso;

import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.http.BaseHttpApi;
import sunmi.common.utils.log.LogCat;

/**
 * @描述 sso接口
 */
public class SSOApi extends BaseHttpApi {
    private static final String TAG = "SSOApi";

    /**
     * sourcePage is sent as type, and imgCaptcha and smsKey go in as imgCode and key.
     * LoginActivity passes empty strings for both when no image captcha has been solved.
     */
    public static void getCaptcha(int sourcePage, String mobile, String imgCaptcha, String smsKey,
                                  StringCallback stringCallback) {
        try {
            String params = new JSONObject()
                    .put("username", mobile)
                    .put("language", "zh")
                    .put("type", sourcePage)
                    .put("imgCode", imgCaptcha)
                    .put("key", smsKey)
                    .toString();
            post(SSOInterface.LOGIN_GET_SMS, getSignedParams(params), stringCallback);
        } catch (JSONException e) {
            LogCat.e(TAG, "getCaptcha -> get params error,", e);
        }

    }

    public static void checkSmsCode(String mobile, String code, StringCallback stringCallback) {
        try {
            String params = new JSONObject()
                    .put("username", mobile)
                    .put("code", code)
                    .toString();
            post(SSOInterface.CHECK_SMS, getSignedParams(params), stringCallback);
        } catch (JSONException e) {
            LogCat.e(TAG, "checkSmsCode -> get params error,", e);
        }
    }

    public static void checkUserName(String mobile, StringCallback stringCallback) {
        try {
            String params = new JSONObject()
                    .put("username", mobile)
                    .put("language", "zh_cn")
                    .put("source", "5")
                    .toString();
            post(SSOInterface.CHECK_USERNAME, getSignedParams(params), stringCallback);
        } catch (JSONException e) {
            LogCat.e(TAG, "checkUserName -> get params error,", e);
        }
    }


    public static void getImgCaptcha(StringCallback stringCallback) {
        try {
            // No fields are needed, so the signed body is the empty object {}. The catch here
            // takes any Exception, not only JSONException.
            String params = new JSONObject()
                    .toString();
            post(SSOInterface.GET_IMG_CAPTCHA, getSignedParams(params), stringCallback);
        } catch (Exception e) {
            LogCat.e(TAG, "checkImgCode -> get params error,", e);
        }

    }

}
