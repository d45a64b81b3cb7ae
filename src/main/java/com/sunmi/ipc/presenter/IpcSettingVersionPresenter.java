/*
 * Asks the cloud to start a firmware upgrade for the device given at construction. It reports
 * either the reply or the failure code and message to the view.
 */
package com.sunmi.ipc.presenter;

import com.sunmi.ipc.contract.IpcSettingVersionContract;
import com.sunmi.ipc.rpc.IpcCloudApi;

import sunmi.common.base.BasePresenter;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

/**
 * Starts the camera's firmware upgrade through the cloud.
 */
public class IpcSettingVersionPresenter extends BasePresenter<IpcSettingVersionContract.View>
        implements IpcSettingVersionContract.Presenter {

    /**
     * Fixed for the presenter's lifetime; each getUpgrade uses its shop id and id, together with
     * the company id from SpUtils.
     */
    private final SunmiDevice device;

    public IpcSettingVersionPresenter(IpcSettingVersionContract.View view, SunmiDevice device) {
        super(view);
        this.device = device;
    }

    @Override
    public void getUpgrade() {
        IpcCloudApi.getInstance().upgradeFirmware(SpUtils.getCompanyId(), device.getShopId(), device.getId(),
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            // The reply body is passed on untyped; this presenter does not read
                            // it.
                            mView.getUpgradeSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.getUpgradeFail(code, msg);
                        }
                    }
                });
    }
}
