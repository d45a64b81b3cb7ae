/*
 * Declares the view and presenter for a settings screen. The presenter loads configuration for a
 * SunmiDevice, unbinds it, queries the current firmware version and renames it. The view receives
 * each result.
 */
package com.sunmi.ipc.contract;

import android.content.Context;

import com.sunmi.ipc.model.IpcNewFirmwareResp;

import sunmi.common.base.BaseView;
import sunmi.common.model.SunmiDevice;

public interface IpcSettingContract {

    interface View extends BaseView {
        void unbindToFinish();

        void currentVersionView(IpcNewFirmwareResp resp);

        void currentVersionFailView();

        void updateNameView(String name);
    }

    interface Presenter {
        void loadConfig(Context context, SunmiDevice device);

        void unbind(SunmiDevice device);

        void currentVersion();

        void updateName(String name);
    }
}
