/*
 * Pairs a presenter that applies Wi-Fi settings to a device, addressed by serial number, with a
 * view that shows the 2.4 GHz and 5 GHz network states. Saving splits on whether dual frequency is
 * open or closed, and only the closed case carries a separate 5 GHz name, password and their
 * flags.
 */
package com.sunmi.apmanager.contract;

import sunmi.common.base.BaseView;

public interface MerchantWifiContract {
    interface Presenter {
        void setWifiDualFrequencyClose(String sn, String ssid, boolean ssidBoolean,
                                       String ssid5g, String password5g,
                                       boolean ssid5gBoolean, boolean pwd5gBoolean,
                                       boolean pwdBoolean);

        void setWifiDualFrequencyOpen(String sn, String ssid, boolean ssidBoolean);

        void setActivityResultData(int requestCode, String sn, String ssid, String password);
    }

    interface View extends BaseView {
        void set2gStatus(boolean status, String ssid, boolean isHideSsid, String password, boolean encrypt);

        void set5gStatus(boolean status, String ssid, boolean isHideSsid, String password, boolean encrypt);

        void openDualFrequency(boolean status);
    }
}
