/*
 * Fetches pages of cash videos through CashVideoModel and passes results or failures to the
 * attached view. load stores the device, type and time filters, and loadMore reuses them, so it
 * should follow at least one load. hasCashLossPrevent selects the abnormal-behaviour query, which
 * does not take videoType, over the plain cash video query.
 */
package com.sunmi.ipc.cash;

import com.sunmi.ipc.R;
import com.sunmi.ipc.cash.model.CashVideo;
import com.sunmi.ipc.model.CashVideoModel;

import java.util.List;

import sunmi.common.base.BasePresenter;

public class CashListPresenter extends BasePresenter<CashListContract.View> implements CashListContract.Presenter, CashVideoModel.CallBack {

    private CashVideoModel videoModel = new CashVideoModel();
    private final int shopId;
    private int deviceId;
    private int videoType;
    private long startTime;
    private long endTime;
    /**
     * Set once in the constructor, it decides which model query every load and loadMore uses.
     */
    private boolean hasCashLossPrevent;

    public CashListPresenter(CashListContract.View view, int shopId, boolean hasCashLossPrevent) {
        super(view);
        this.shopId = shopId;
        this.hasCashLossPrevent = hasCashLossPrevent;
    }

    @Override
    public void load(int deviceId, int videoType, long startTime, long endTime, int currPage, int pageSize) {
        this.deviceId = deviceId;
        this.videoType = videoType;
        this.startTime = startTime;
        this.endTime = endTime;
        if (hasCashLossPrevent) {
            videoModel.loadAbnormalBehaviorVideo(shopId, deviceId, startTime, endTime, currPage, pageSize, this);
        } else {
            videoModel.loadCashVideo(shopId, deviceId, videoType, startTime, endTime, currPage, pageSize, this);
        }
    }

    @Override
    public void loadMore(int currPage, int pageSize) {
        if (hasCashLossPrevent) {
            videoModel.loadAbnormalBehaviorVideo(shopId, deviceId, startTime, endTime, currPage, pageSize, this);
        } else {
            videoModel.loadCashVideo(shopId, deviceId, videoType, startTime, endTime, currPage, pageSize, this);
        }
    }

    @Override
    public void getCashVideoSuccess(List<CashVideo> list, int total) {
        // Callbacks that arrive after the view has detached are dropped.
        if (isViewAttached()) {
            mView.getCashVideoSuccess(list, total);
            mView.hideLoadingDialog();
            mView.endRefresh();
        }
    }

    @Override
    public void getCashVideoFail(int code, String message) {
        if (isViewAttached()) {
            mView.shortTip(R.string.toast_network_error);
            mView.hideLoadingDialog();
            mView.endRefresh();
            // A failure shows a toast and then the view's network error state. The code and
            // message are not used.
            mView.netWorkError();
        }
    }
}
