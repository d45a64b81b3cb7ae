/*
 * Presenter for the mobile-check screen: it sends the SMS code request and checks a typed code,
 * posting each outcome to the view on the main thread. Every post checks that the view is still
 * attached, so answers that arrive after the screen is gone are dropped.
 */
package com.sunmi.business.saas;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import sunmi.common.base.BasePresenter;
import sunmi.common.model.AuthStoreInfo;
import sunmi.common.rpc.retrofit.RetrofitCallback;

public class ImportOrderPlatformMobilePresenter extends BasePresenter<ImportOrderPlatformMobileContract.View>
        implements ImportOrderPlatformMobileContract.Presenter {

    // Answers are handed to the view on the main thread, whichever thread the call returns on.
    private final Handler handler = new Handler(Looper.getMainLooper());

    ImportOrderPlatformMobilePresenter(ImportOrderPlatformMobileContract.View view) {
        super(view);
    }

    @Override
    public void sendMobileCode(String mobile) {
        SaasApi.sendMobileCode(mobile, new RetrofitCallback<Object>() {
            // Success needs no view update, since the countdown started when the code was
            // requested.
            @Override
            public void onSuccess(int code, String msg, Object data) {
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                handler.post(() -> {
                    if (isViewAttached()) mView.onFailSendMobileCode();
                });
            }
        });
    }

    /**
     * The second argument is the SMS code the user typed; the answer lists the SaaS account's
     * stores.
     */
    @Override
    public void checkMobileCode(String mobile, String storeId, int platformType) {
        if (isViewAttached()) mView.showLoadingDialog();
        SaasApi.checkMobileCode(mobile, storeId, platformType, new RetrofitCallback<AuthStoreInfo>() {
            @Override
            public void onSuccess(int code, String msg, AuthStoreInfo data) {
                handler.post(() -> {
                    // A detached view gets nothing, not even hideLoadingDialog.
                    if (!isViewAttached()) return;
                    mView.hideLoadingDialog();
                    // A null answer or null store list becomes an empty list, which the view turns
                    // into a no-store tip.
                    mView.showAuthDialog(data == null || data.getSaasUserInfoList() == null
                            ? new ArrayList<>() : data.getSaasUserInfoList());
                });
            }

            @Override
            public void onFail(int code, String msg, AuthStoreInfo data) {
                handler.post(() -> {
                    if (!isViewAttached()) return;
                    mView.hideLoadingDialog();
                    // Any failure, network or code, is reported through onFailCheckMobileCode,
                    // which the screen shows as a wrong-code tip.
                    mView.onFailCheckMobileCode();
                });
            }
        });
    }
}
