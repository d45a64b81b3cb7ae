/*
 * Shows hardware and software details for one POS device. After the views are bound, init fills
 * each setting row from the posDetail and device extras and shows the "unknown" text for any empty
 * value. Both extras must be present, because init reads them without checks.
 */
package com.sunmi.pos;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.sunmi.pos.data.model.PosDetail;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.SmDevice;
import sunmi.common.view.SettingItemLayout;

@SuppressLint("Registered")
@EActivity(resName = "pos_activity_details")
public class PosDetailsActivity extends BaseActivity {
    @Extra
    PosDetail posDetail;
    @Extra
    SmDevice device;

    @ViewById
    SettingItemLayout silModel;
    @ViewById
    SettingItemLayout silCpu;
    @ViewById
    SettingItemLayout silMemory;
    @ViewById
    SettingItemLayout silStorage;
    @ViewById
    SettingItemLayout silNetwork;
    @ViewById
    SettingItemLayout silAddress;
    @ViewById
    SettingItemLayout silSn;
    @ViewById
    SettingItemLayout silResolution;
    @ViewById
    SettingItemLayout silTemperature;
    @ViewById
    SettingItemLayout silSystemVersion;
    @ViewById
    SettingItemLayout silRomVersion;
    @ViewById
    SettingItemLayout silIp;
    @ViewById
    SettingItemLayout silMac;
    @ViewById
    SettingItemLayout silImei;

    @AfterViews
    void init() {
        // The display model is used when present, otherwise the raw model; the "unknown" text
        // shows only when both are empty.
        silModel.setEndContent(getString(TextUtils.isEmpty(device.getDisplayModel()) ? device.getModel() : device.getDisplayModel()));
        silCpu.setEndContent(getString(posDetail.getCpuFrequency()));
        // The joined text always contains "/", so this row never falls back to the "unknown" text.
        silMemory.setEndContent(getString(posDetail.getMemoryUsage() + "/" + posDetail.getMemoryTotal()));
        silStorage.setEndContent(getString(posDetail.getStorageUsage() + "/" + posDetail.getStorageTotal()));
        silNetwork.setEndContent(getString(posDetail.getNetwork()));
        silAddress.setEndContent(getString(posDetail.getAddress()));
        silSn.setEndContent(getString(device.getSn()));
        silResolution.setEndContent(getString(posDetail.getResolution()));
        // The temperature row is hidden entirely when there is no reading, although its content is
        // still set.
        silTemperature.setVisibility(TextUtils.isEmpty(posDetail.getBatteryTemperature()) ? View.GONE : View.VISIBLE);
        silTemperature.setEndContent(getString(posDetail.getBatteryTemperature()));
        silSystemVersion.setEndContent(getString(getString(R.string.pos_system_fromat, posDetail.getSystemVersion())));
        silRomVersion.setEndContent(getString(posDetail.getRomVersion()));
        silIp.setEndContent(getString(posDetail.getIp()));
        silMac.setEndContent(getString(posDetail.getMac()));
        silImei.setEndContent(getString(posDetail.getImei()));

    }

    // Falls back to the "unknown" text for empty values
    private String getString(String value) {
        // The int overload here is the platform's resource lookup, so this call does not recurse
        // into the String overload.
        return TextUtils.isEmpty(value) ? getString(R.string.device_status_unknown) : value;
    }
}
