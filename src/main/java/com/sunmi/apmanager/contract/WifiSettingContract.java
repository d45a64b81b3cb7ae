/*
 * Pairs a presenter that binds an AP with a Wi-Fi name and password and reads bind data by serial
 * with a view that shows both Wi-Fi names and the saved result.
 */
package com.sunmi.apmanager.contract;

import android.content.Context;

import com.sunmi.apmanager.model.WirelessResp;

import sunmi.common.base.BaseView;

public interface WifiSettingContract {
    interface Presenter {
        void bindAp(String ssid, String password);

        void getBindRouterMessage(Context context, String sn);

    }

    interface View extends BaseView {
        void setWifiName(String wifiName, String wifiName5g);

        void setWifiSuccess(WirelessResp bean);

    }
}
