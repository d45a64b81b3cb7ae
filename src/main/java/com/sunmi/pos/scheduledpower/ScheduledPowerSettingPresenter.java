/*
 * Drives the scheduled power strategy settings screen by sending create, read, update and delete
 * requests through PosApi and reporting each result back to the attached view. The create, update
 * and delete requests share one reporting pattern: success calls mView.success(), and failure
 * hides the loading dialog and shows a network error toast. Reading a strategy instead hands the
 * parsed response to getStrategySuccess, or calls networkError when the call fails or returns no
 * body. Every callback checks isViewAttached() first, because replies arrive asynchronously and
 * the view may be gone by then.
 */
package com.sunmi.pos.scheduledpower;

import com.sunmi.pos.R;
import com.sunmi.pos.data.PosApi;
import com.sunmi.pos.data.request.CreateScheduledPowerReq;
import com.sunmi.pos.data.request.UpdateScheduledPowerReq;
import com.sunmi.pos.data.response.ScheduledPowerResp;

import java.util.ArrayList;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.json.JsonUtils;

public class ScheduledPowerSettingPresenter extends BasePresenter<ScheduledPowerSettingContract.View>
        implements ScheduledPowerSettingContract.Presenter {

    public ScheduledPowerSettingPresenter(ScheduledPowerSettingContract.View view) {
        super(view);
    }

    @Override
    public void createStrategy(CreateScheduledPowerReq req) {
        PosApi.getInstance().createPowerStrategy(JsonUtils.toJson(req),
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        // The callback runs after the network round trip, so the screen may
                        // already be closed; touching mView then is skipped.
                        if (!isViewAttached()) {
                            return;
                        }
                        mView.success();
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The loading dialog is dismissed only here; the success path leaves that
                        // to whatever the view does in success().
                        mView.hideLoadingDialog();
                        mView.shortTip(R.string.toast_network_Exception);
                    }
                });
    }

    @Override
    public void getStrategy(String strategyCode) {
        PosApi.getInstance().getPowerStrategy(strategyCode, new RetrofitCallback<ScheduledPowerResp>() {
            @Override
            public void onSuccess(int code, String msg, ScheduledPowerResp resp) {
                // A successful call with an empty body is routed to onFail, so the view sees it as
                // a network error rather than getting a null strategy.
                if (resp == null) {
                    onFail(code, msg, resp);
                    return;
                }
                if (!isViewAttached()) {
                    return;
                }
                mView.getStrategySuccess(resp);
            }

            @Override
            public void onFail(int code, String msg, ScheduledPowerResp resp) {
                if (!isViewAttached()) {
                    return;
                }
                mView.networkError();
            }
        });
    }

    @Override
    public void updateStrategy(CreateScheduledPowerReq req, String strategyCode, ArrayList<Integer> selectedId) {
        // The update body is the create request wrapped in UpdateScheduledPowerReq, plus the
        // strategy code that identifies the record and the selected shop ids, then sent as JSON.
        UpdateScheduledPowerReq updateScheduledPowerReq = new UpdateScheduledPowerReq(req);
        updateScheduledPowerReq.setStrategyCode(strategyCode);
        updateScheduledPowerReq.setShopIdList(selectedId);
        PosApi.getInstance().updatePowerStrategy(JsonUtils.toJson(updateScheduledPowerReq),
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if (!isViewAttached()) {
                            return;
                        }
                        mView.success();
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (!isViewAttached()) {
                            return;
                        }
                        mView.hideLoadingDialog();
                        mView.shortTip(R.string.toast_network_Exception);
                    }
                });
    }

    @Override
    public void deleteStrategy(String strategyCode) {
        // Only the strategy code is sent; the view hears back the same way as for create and
        // update.
        PosApi.getInstance().deletePowerStrategy(strategyCode,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if (!isViewAttached()) {
                            return;
                        }
                        mView.success();
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (!isViewAttached()) {
                            return;
                        }
                        mView.hideLoadingDialog();
                        mView.shortTip(R.string.toast_network_Exception);
                    }
                });
    }
}
