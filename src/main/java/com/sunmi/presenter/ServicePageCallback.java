/*
 * Handles the reply to the service page request from SupportPresenter.load. A reply with no
 * modules, or a failed request, goes to getDataFail, which falls back to the cached or default
 * page. A usable reply is shown and then cached on a background thread.
 */
package com.sunmi.presenter;

import com.sunmi.bean.ServicePageResp;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.log.LogCat;

class ServicePageCallback extends RetrofitCallback<ServicePageResp> {

    /**
     * Receives every outcome; the methods called on it are package-private and run in the
     * presenter's shared companyId context.
     */
    final SupportPresenter presenter;

    ServicePageCallback(SupportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(int code, String msg, ServicePageResp resp) {
        if (resp == null || resp.getModuleList().isEmpty()) {
            presenter.getDataFail();
            return;
        }

        // handleData runs before saveData, so the page is shown before the reply is written to the
        // cache for the current companyId.
        BackgroundExecutor.execute(() -> {
            LogCat.e("SupportPresenter", "save");
            presenter.handleData(resp);
            presenter.saveData(resp);
        });
    }

    @Override
    public void onFail(int code, String msg, ServicePageResp data) {
        LogCat.e("SupportPresenter", "onFail");
        presenter.getDataFail();
    }
}
