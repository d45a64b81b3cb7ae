/*
 * Sends quality changes and SD card queries over a camera's P2P client and forwards results to the
 * view while it is attached. The IOTCClient is passed in on each call, so the presenter holds no
 * connection state. Errors from either command are ignored and the view gets no call.
 */
package com.sunmi.ipc.presenter;

import com.sunmi.ipc.R;
import com.sunmi.ipc.contract.IpcManagerContract;
import com.sunmi.ipc.model.IpcManageBean;
import com.tutk.sunmi.IOTCClient;
import com.tutk.sunmi.commond.P2pCmdCallback;
import com.tutk.sunmi.model.IotcCmdResp;

import java.util.Map;

import sunmi.common.base.BaseApplication;
import sunmi.common.base.BasePresenter;

/**
 * Commands of the live page over the camera's P2P channel; replies arrive on the command thread
 * and go to the view's UI-thread methods.
 */
public class IpcManagerPresenter extends BasePresenter<IpcManagerContract.View>
        implements IpcManagerContract.Presenter {

    /**
     * sd_status 2: a formatted card ready to record.
     */
    private static final int SD_READY = 2;

    public IpcManagerPresenter(IpcManagerContract.View view) {
        super(view);
    }

    @Override
    public void changeQuality(IOTCClient iotcClient, int quality) {
        // changeQualitySuccess receives the requested quality, not a value from the reply, which
        // is never read.
        iotcClient.changeValue(quality, new P2pCmdCallback() {
            @Override
            public void onResponse(int cmd, IotcCmdResp resp) {
                if (isViewAttached()) {
                    mView.changeQualitySuccess(quality);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void getSdcardStatus(IOTCClient iotcClient) {
        iotcClient.getSdcardStatus(new P2pCmdCallback() {
            @Override
            public void onResponse(int cmd, IotcCmdResp resp) {
                // Results that are missing or empty end here with no view call, as do replies that
                // arrive after the view detaches; only the first data entry is read.
                if (!isViewAttached() || resp == null || resp.getData() == null || resp.getData().isEmpty()) {
                    return;
                }
                Map<?, ?> result = (Map<?, ?>) ((IotcCmdResp.DataBean<?>) resp.getData().get(0)).getResult();
                // Values are taken as Number, so integer and floating JSON values both convert;
                // any status other than 2 goes to showSdcardException with the raw code.
                int status = ((Number) result.get("sd_status")).intValue();
                if (status != SD_READY) {
                    mView.showSdcardException(status);
                    return;
                }
                long total = ((Number) result.get("total")).longValue();
                long used = ((Number) result.get("used")).longValue();
                // The usage text comes from ipc_sd_usage, with used as the first format argument
                // and total as the second.
                mView.getStorageSuccess(new IpcManageBean(
                        BaseApplication.getInstance().getString(R.string.ipc_sd_card),
                        BaseApplication.getInstance().getString(R.string.ipc_sd_usage, used, total)));
            }

            @Override
            public void onError() {
            }
        });
    }
}
