/*
 * Asks the cloud for a page of cash videos or abnormal-behaviour videos for the stored company and
 * the given shop, and turns each reply into one of two calls on the caller's CallBack. Both
 * loaders share one response adapter, so a missing list is reported as a failure the same way for
 * either query.
 */
package com.sunmi.ipc.model;

import com.sunmi.ipc.cash.model.CashVideo;
import com.sunmi.ipc.rpc.IpcCloudApi;

import java.util.List;

import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

/**
 * Loads pages of cash videos (all, or one type) or of abnormal-behaviour videos from the cloud.
 */
public class CashVideoModel {

    public interface CallBack {
        void getCashVideoSuccess(List<CashVideo> list, int total);

        void getCashVideoFail(int code, String msg);
    }

    /**
     * deviceId -1: every camera of the shop; videoType 0: every type.
     */
    public void loadCashVideo(int shopId, int deviceId, int videoType, long startTime, long endTime,
                              int pageNum, int pageSize, CallBack callBack) {
        // The company id is read from SpUtils at call time rather than passed in.
        IpcCloudApi.getInstance().getCashVideoList(SpUtils.getCompanyId(), shopId, deviceId, videoType,
                startTime, endTime, pageNum, pageSize, callback(callBack));
    }

    public void loadAbnormalBehaviorVideo(int shopId, int deviceId, long startTime, long endTime,
                                          int pageNum, int pageSize, CallBack callBack) {
        IpcCloudApi.getInstance().getAbnormalBehaviorVideoList(SpUtils.getCompanyId(), shopId, deviceId,
                startTime, endTime, pageNum, pageSize, callback(callBack));
    }

    /**
     * A new adapter is built for each request, so each reply reaches the CallBack given with that
     * request.
     */
    private static RetrofitCallback<CashVideoListResp> callback(CallBack callBack) {
        return new RetrofitCallback<CashVideoListResp>() {
            @Override
            public void onSuccess(int code, String msg, CashVideoListResp data) {
                // A reply without a body or without audit_video_list goes to the failure path with
                // the server's code and msg; an empty list still counts as success and carries its
                // total.
                if (data == null || data.getAuditVideoList() == null) {
                    onFail(code, msg, data);
                    return;
                }
                callBack.getCashVideoSuccess(data.getAuditVideoList(), data.getTotalNum());
            }

            @Override
            public void onFail(int code, String msg, CashVideoListResp data) {
                callBack.getCashVideoFail(code, msg);
            }
        };
    }
}
