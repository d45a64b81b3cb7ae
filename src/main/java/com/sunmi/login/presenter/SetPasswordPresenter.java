/*
 * Drives the set-password screen's network calls and reports each outcome back to its view.
 * register saves the returned token, rebuilds the store client and then goes straight on to
 * getCompanyList. getShopList is called separately, with a company chosen from that list, and
 * resetPassword stands alone. Every callback first checks isViewAttached, so a reply that arrives
 * after the view is gone is dropped, including the token save and the company fetch that register
 * would otherwise start. A loading dialog is shown before register, resetPassword and
 * getCompanyList, and each of their callbacks hides it.
 */
package com.sunmi.login.presenter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.sunmi.login.R;
import com.sunmi.login.contract.SetPasswordContract;

import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.model.CompanyListResp;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

public class SetPasswordPresenter extends BasePresenter<SetPasswordContract.View>
        implements SetPasswordContract.Presenter {


    public SetPasswordPresenter(SetPasswordContract.View view) {
        super(view);
    }

    @Override
    public void register(String mobile, String password, String captcha) {
        // Loading is shown only while a view is attached, but the request is sent either way.
        if (isViewAttached()) {
            mView.showDarkLoading();
        }
        SunmiStoreApi.getInstance().register(mobile, password, captcha, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // The success payload is stored as the token through toString(). This happens
                    // before the client is rebuilt and before getCompanyList sends its request.
                    SpUtils.setStoreToken(data.toString());
                    SunmiStoreRetrofitClient.createInstance();
                    // registerSuccess is reported first, so the view sees two results in a row:
                    // registerSuccess, then getCompanyListSuccess or getCompanyListFail.
                    mView.registerSuccess();
                    getCompanyList();
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.registerFail(code, msg);
                }
            }
        });

    }

    @Override
    public void resetPassword(Context context,String mobile, String password, String captcha) {
        if (isViewAttached()) {
            // Unlike the other calls, this loading dialog carries a message, read from the
            // resources of the passed context.
            mView.showDarkLoading(context.getString(R.string.str_now_reset_psw));
        }
        SunmiStoreApi.getInstance().resetPassword(mobile, password, captcha, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.resetPasswordSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.reSetPasswordFail(code, msg);
                }
            }
        });
    }

    @Override
    public void getCompanyList() {
        if (isViewAttached()) {
            mView.showDarkLoading();
        }
        SunmiStoreApi.getInstance().getCompanyList(new RetrofitCallback<CompanyListResp>() {
            @Override
            public void onSuccess(int code, String msg, CompanyListResp data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // Only company_list is passed on, not the whole response.
                    mView.getCompanyListSuccess(data.getCompany_list());
                }
            }

            @Override
            public void onFail(int code, String msg, CompanyListResp data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.getCompanyListFail(code, msg);
                }
            }
        });
    }

    /**
     * Shows no loading of its own, but hides any loading still open when the shops arrive or the
     * call fails. companyInfo is handed back unchanged alongside the shops.
     */
    public void getShopList(int companyId, CompanyInfoResp companyInfo) {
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
                    // A failure only shows a short tip; the view gets no failure callback.
                    mView.shortTip(R.string.tip_get_shop_list_fail);
                }
            }
        });
    }
}
