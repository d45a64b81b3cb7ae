package com.sunmi.ipc.contract;

import com.sunmi.ipc.model.IpcManageBean;
import com.tutk.sunmi.IOTCClient;

import sunmi.common.base.BaseView;

/**
 * The live page of one camera: picture quality and the camera's storage.
 */
public interface IpcManagerContract {

    interface View extends BaseView {
        void changeQualitySuccess(int quality);

        void getStorageSuccess(IpcManageBean bean);

        void showSdcardException(int result);

        void startLiveSuccess();
    }

    interface Presenter {
        void changeQuality(IOTCClient iotcClient, int quality);

        void getSdcardStatus(IOTCClient iotcClient);
    }
}
