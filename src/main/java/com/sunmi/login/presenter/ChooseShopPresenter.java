/*
 * Loads the account's companies and, for a chosen company, its shops, and reports each result to
 * the attached view. Both requests show a loading dialog first and hide it in the callback, then
 * call a success or failure method on the view. The callbacks check isViewAttached, so a view that
 * detaches while a request is in flight gets no calls from them.
 */
package com.sunmi.login.presenter;

import androidx.annotation.Nullable;

import com.sunmi.login.contract.ChooseShopContract;

import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModel;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.model.CompanyListResp;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;

public class ChooseShopPresenter extends BasePresenter<ChooseShopContract.View>
        implements ChooseShopContract.Presenter {

    /**
     * The model is obtained from CommonModelImpl.get() when the presenter is built, and the shop
     * request is delegated to it.
     */
    private CommonModel model = CommonModelImpl.get();

    public ChooseShopPresenter(ChooseShopContract.View view) {
        super(view);
    }

    @Override
    public void getShopList(final CompanyInfoResp company) {
        if (isViewAttached()) {
            mView.showLoadingDialog();
        }
        loadShopList(company);
    }

    private void loadShopList(final CompanyInfoResp company) {
        // The company object is captured so the view gets it back with the list and can tell which
        // company the shops belong to. The two false flags are passed through to the model
        // unchanged.
        model.getShopList(company.getCompanyId(), false, false, new Callback<List<ShopNode>>() {
            @Override
            public void onLoaded(List<ShopNode> list) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.getShopListSuccess(company, list);
                }
            }

            @Override
            public void onFail(@Nullable List<ShopNode> list) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.getShopListFail();
                }
            }
        });
    }

    @Override
    public void getCompanyList() {
        mView.showLoadingDialog();
        SunmiStoreApi.getInstance().getCompanyList(new RetrofitCallback<CompanyListResp>() {
            @Override
            public void onSuccess(int code, String msg, CompanyListResp result) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // Only the company list field of the response is forwarded. On failure the
                    // code, message and response go through unchanged, so the view decides how to
                    // report them.
                    mView.getCompanyListSuccess(result.getCompany_list());
                }
            }

            @Override
            public void onFail(int code, String msg, CompanyListResp result) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.getCompanyListFail(code, msg, result);
                }
            }
        });
    }
}
