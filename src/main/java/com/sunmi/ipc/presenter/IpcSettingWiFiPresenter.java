/*
 * Looks up a camera's active status in the cloud and always answers through ipcStatusSuccessView,
 * whether the lookup succeeds or fails.
 */
package com.sunmi.ipc.presenter;

import com.sunmi.ipc.contract.IpcSettingWiFiContract;

import sunmi.common.base.BasePresenter;
import sunmi.common.model.DeviceIpcInfoResp;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

/**
 * Whether the camera is online (the cloud's active status, 1 online) before its Wi-Fi is changed.
 */
public class IpcSettingWiFiPresenter extends BasePresenter<IpcSettingWiFiContract.View>
        implements IpcSettingWiFiContract.Presenter {

    public IpcSettingWiFiPresenter(IpcSettingWiFiContract.View view) {
        super(view);
    }

    @Override
    public void getIpcStatus(SunmiDevice device) {
        SunmiStoreApi.getInstance().getIpcDetail(SpUtils.getCompanyId(), device.getShopId(), device.getDeviceid(),
                new RetrofitCallback<DeviceIpcInfoResp>() {
                    @Override
                    public void onSuccess(int code, String msg, DeviceIpcInfoResp data) {
                        if (isViewAttached()) {
                            // A null body counts as 0, the same value a failure reports, so the
                            // view sees "not online" whenever the status is unknown.
                            mView.ipcStatusSuccessView(data == null ? 0 : data.getActiveStatus());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, DeviceIpcInfoResp data) {
                        if (isViewAttached()) {
                            mView.ipcStatusSuccessView(0);
                        }
                    }
                });
    }
}
