/*
 * Runs sign-in as a chain of calls: the login POST, then the company list, then, on request, a
 * company's shops, each answering the attached view. The loading dialog is hidden by whichever
 * step ends the chain: a login failure, a company list that is empty or has several entries, a
 * company list failure, or either outcome of getShopList. Every callback calls the view only after
 * isViewAttached.
 */
package com.sunmi.login.presenter;

import androidx.annotation.Nullable;

import com.sunmi.login.R;
import com.sunmi.login.contract.LoginContract;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.model.CompanyListResp;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;

/**
 * 登录：账号密码或短信验证码登录，成功后取公司列表，只有一个公司时再取其门店。
 */
public class LoginPresenter extends ObtainCaptchaPresenter<LoginContract.View>
        implements LoginContract.Presenter {

    private static final String TAG = "LoginPresenter";
    /**
     * 账号未注册
     */
    private static final int ACCOUNT_UNREGISTERED = 3603;
    /**
     * 手机号已关联另一个账号，需要合并；data 是那个账号的 SSO id
     */
    private static final int ACCOUNT_NEED_MERGE = 3609;

    /**
     * Retrofit service for the sign-in endpoint, created from SunmiStoreRetrofitClient on each
     * sign-in.
     */
    interface LoginInterface {
        /**
         * Answers the store token as data, as register does.
         */
        @POST("/api/login")
        Call<BaseResponse<String>> login(@Body BaseRequest body);
    }

    public LoginPresenter(LoginContract.View view) {
        super(view);
    }

    /**
     * Signs in with account + password (isAccountMode) or phone + SMS code.
     */
    @Override
    public void userMerge(String account, String secret, boolean isAccountMode) {
        String json;
        // Builds e.g. {"username": account, "password": secret} in account mode, or {"username":
        // account, "code": secret} for an SMS code.
        try {
            json = new JSONObject()
                    .put("username", account)
                    .put(isAccountMode ? "password" : "code", secret)
                    .toString();
        } catch (JSONException e) {
            // A JSON failure ends the sign-in here with only a log line and no view callback.
            LogCat.e(TAG, "userMerge -> get params error,", e);
            return;
        }
        SunmiStoreRetrofitClient.getInstance().create(LoginInterface.class)
                .login(new BaseRequest(json))
                .enqueue(new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(int code, String msg, String token) {
                        // The token is stored and the store client recreated before anything else,
                        // even when the view has gone, so the company list request that follows is
                        // made after both.
                        SpUtils.setStoreToken(token);
                        SunmiStoreRetrofitClient.createInstance();
                        if (isViewAttached()) {
                            if (isAccountMode) {
                                mView.loginSuccess();
                            } else {
                                mView.captchaLoginSuccess();
                            }
                            // Only reached with an attached view; the loading dialog stays open
                            // into the company request.
                            getCompanyList();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, String data) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            // An unregistered account gets the typed account passed on, and a
                            // merge case passes the response data; any other code shows a tip
                            // chosen by sign-in mode.
                            if (code == ACCOUNT_UNREGISTERED) {
                                mView.mobileUnregister(account);
                            } else if (code == ACCOUNT_NEED_MERGE) {
                                mView.showMergeDialog(data);
                            } else {
                                mView.shortTip(isAccountMode ? R.string.tip_login_fail_password
                                        : R.string.sms_error);
                            }
                        }
                    }
                });
    }

    private void getCompanyList() {
        SunmiStoreApi.getInstance().getCompanyList(new RetrofitCallback<CompanyListResp>() {
            @Override
            public void onSuccess(int code, String msg, CompanyListResp data) {
                if (isViewAttached()) {
                    // Exactly one company leaves the dialog open for getShopList to hide; zero or
                    // several close it here.
                    if (data.getCompany_list().size() != 1) {
                        mView.hideLoadingDialog();
                    }
                    mView.getCompanyListSuccess(data.getCompany_list());
                }
            }

            @Override
            public void onFail(int code, String msg, CompanyListResp data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // A failure shows a generic no-response tip whatever the code, then hands code
                    // and message to the view.
                    mView.shortTip(R.string.toast_serverNoResponse);
                    mView.getCompanyListFail(code, msg);
                }
            }
        });
    }

    @Override
    public void getShopList(int companyId, CompanyInfoResp companyInfo) {
        // Hides the loading dialog on both outcomes; a failure gives only a tip and no view
        // callback, so the caller's state is left as it was.
        CommonModelImpl.get().getShopList(companyId, false, false, new Callback<List<ShopNode>>() {
            @Override
            public void onLoaded(List<ShopNode> data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.getShopListSuccess(data, companyInfo);
                }
            }

            @Override
            public void onFail(@Nullable List<ShopNode> data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.shortTip(R.string.tip_get_shop_list_fail);
                }
            }
        });
    }
}
