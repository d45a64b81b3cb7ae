/*
 * Chains three network calls that run after a company is chosen: fetch the user info, then fetch
 * an SSO token, then check the session, and finally open the main screen with the task stack
 * cleared. Each step starts only from the previous step's success callback. The user info and
 * company values are carried along as parameters, not stored in between. Failures of the first two
 * calls do nothing, so the flow simply stops there.
 */
package sunmi.common.utils;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

import sunmi.common.model.SsoTokenResp;
import sunmi.common.model.UserInfoBean;
import sunmi.common.router.AppApi;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.cloud.WebApi;
import sunmi.common.rpc.http.RpcCallback;
import sunmi.common.rpc.retrofit.RetrofitCallback;

public class GetUserInfoUtils {

    /**
     * 获取用户信息
     */
    public static void userInfo(Context context, int companyId, String companyName, int saasExist) {
        SunmiStoreApi.getInstance().getUserInfo(new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoBean userInfoBean) {
                // The fetched bean is only passed on here; it is persisted later, once the token
                // request has also succeeded.
                ssoToken(context, userInfoBean, companyId, companyName, saasExist);
            }

            @Override
            public void onFail(int code, String msg, UserInfoBean userInfoBean) {

            }
        });

    }

    /**
     * 获取ssoToken
     *
     * @param context       上下文环境
     * @param userInfoBean  用户信息
     * @param companyId     主公司ID
     * @param companyName   主公司名称
     * @param saasExist     sass是否存在
     */
    private static void ssoToken(Context context, UserInfoBean userInfoBean, int companyId, String companyName, int saasExist) {
        SunmiStoreApi.getInstance().getSsoToken(new RetrofitCallback<SsoTokenResp>() {
            @Override
            public void onSuccess(int code, String msg, SsoTokenResp ssoTokenResp) {
                // The token, login info and company/shop info are written only when both requests
                // have succeeded, and before checkSession runs, so they are already saved when
                // navigation happens.
                SpUtils.setSsoToken(ssoTokenResp.getSsoToken());
                CommonHelper.saveLoginInfo(userInfoBean);
                CommonHelper.saveCompanyShopInfo(companyId, companyName, saasExist);
                ///检查session 并做登陆后的通用处理
                checkSession(context);
            }

            @Override
            public void onFail(int code, String msg, SsoTokenResp ssoTokenResp) {

            }
        });
    }

    /**
     * 检查session 并做登陆后的通用处理
     */
    private static void checkSession(Context context) {
        WebApi.getInstance().checkSession(new RpcCallback(context, false) {
            @Override
            public void onSuccess(int code, String msg, String result) {
                Router.withApi(AppApi.class).goToMainClearTask(context);
            }

            @Override
            public void onError(int code, String msg, String result) {
                // An error leads to the same navigation as success, so a failed session check does
                // not keep the user from reaching the main screen.
                Router.withApi(AppApi.class).goToMainClearTask(context);
            }
        });
    }
}
