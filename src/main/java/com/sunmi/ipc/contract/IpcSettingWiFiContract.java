/*
 * Declares a status query for a SunmiDevice. Its integer result goes back to a view that also
 * supplies a Context.
 */
package com.sunmi.ipc.contract;

import android.content.Context;

import sunmi.common.base.BaseView;
import sunmi.common.model.SunmiDevice;

public interface IpcSettingWiFiContract {
    interface View extends BaseView {
        Context getContext();

        void ipcStatusSuccessView(int status);
    }

    interface Presenter {
        void getIpcStatus(SunmiDevice device);
    }
}
