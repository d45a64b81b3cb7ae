/*
 * Starts three LAN queries for a camera and runs its cloud actions: unbind, firmware check and
 * rename. The LAN calls return nothing here; their replies reach the screen another way.
 * loadConfig stores the device that currentVersion and updateName use, so those two need
 * loadConfig first, while unbind takes its own device. Cloud failures show tip_set_fail, except
 * the firmware check, which calls currentVersionFailView.
 */
package com.sunmi.ipc.presenter;

import android.content.Context;

import com.sunmi.ipc.R;
import com.sunmi.ipc.contract.IpcSettingContract;
import com.sunmi.ipc.model.IpcNewFirmwareResp;
import com.sunmi.ipc.rpc.IPCCall;
import com.sunmi.ipc.rpc.IpcCloudApi;

import sunmi.common.base.BasePresenter;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

/**
 * Settings of one camera: its LAN state (Wi-Fi, cable, picture settings; replies come as
 * notifications to the screen), and in the cloud its name, firmware and binding.
 */
public class IpcSettingPresenter extends BasePresenter<IpcSettingContract.View> implements IpcSettingContract.Presenter {

    /**
     * Null until loadConfig runs; currentVersion and updateName read its shop id and id.
     */
    private SunmiDevice device;

    public IpcSettingPresenter(IpcSettingContract.View view) {
        super(view);
    }

    @Override
    public void loadConfig(Context context, SunmiDevice device) {
        this.device = device;
        // These are three separate requests to the same IP; IPCCall enqueues each one, so their
        // replies may come back in any order.
        IPCCall.getInstance().getIpcConnectApMsg(context, device.getIp());
        IPCCall.getInstance().getIsWire(context, device.getIp());
        IPCCall.getInstance().getIpcNightIdeRotation(context, device.getIp());
    }

    @Override
    public void unbind(SunmiDevice device) {
        // Uses the device passed in, not the stored one, so it works without loadConfig; success
        // calls unbindToFinish.
        IpcCloudApi.getInstance().unbindIpc(SpUtils.getCompanyId(), device.getShopId(), device.getId(),
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.unbindToFinish();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.shortTip(R.string.tip_set_fail);
                        }
                    }
                });
    }

    @Override
    public void currentVersion() {
        IpcCloudApi.getInstance().getNewFirmware(SpUtils.getCompanyId(), device.getShopId(), device.getId(),
                new RetrofitCallback<IpcNewFirmwareResp>() {
                    @Override
                    public void onSuccess(int code, String msg, IpcNewFirmwareResp data) {
                        if (isViewAttached()) {
                            // The reply is forwarded unchecked, null included.
                            mView.currentVersionView(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, IpcNewFirmwareResp data) {
                        if (isViewAttached()) {
                            mView.currentVersionFailView();
                        }
                    }
                });
    }

    @Override
    public void updateName(String name) {
        IpcCloudApi.getInstance().updateBaseInfo(SpUtils.getCompanyId(), device.getShopId(), device.getId(), name,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            // Passes back the requested name, since the reply body is never read.
                            mView.updateNameView(name);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.shortTip(R.string.tip_set_fail);
                        }
                    }
                });
    }
}
