/*
 * Lets the user type one device's serial number and MAC, wraps them in a single-device list, and
 * opens the bind screen with that list together with the shop, type, network and source values
 * this screen received.
 */
package com.sunmi.ipc.view.activity;

import android.widget.EditText;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.MultiEditTextWatcher;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_fm030_config_bind_manually")
public class Fm030ConfigBindManuallyActivity extends BaseActivity {

    @ViewById
    TitleBarView vTitleBar;
    @ViewById
    EditText etSn;
    @ViewById
    EditText etMac;
    @ViewById
    CommonBottomButton btnNext;

    @Extra
    ShopItem shop;
    @Extra
    int ipcType;
    @Extra
    int network;
    @Extra
    int source;

    @AfterViews
    void init() {
        // The watcher gets the inner button of btnNext and two checks: the serial number must be
        // exactly 13 characters and the MAC exactly 12, which is the length of a MAC without
        // colons.
        MultiEditTextWatcher.build().setButtons(btnNext.getButton())
                .addEditText(etSn, input -> input.length() == 13)
                .addEditText(etMac, input -> input.length() == 12).create();
        vTitleBar.setPadding(0, 0, 0, 0);
    }

    @Click(resName = "btnNext")
    void clickNext() {
        String sn = etSn.getText().toString().trim();
        String mac = etMac.getText().toString().trim();

        SunmiDevice device = new SunmiDevice();
        // The model is fixed to FM030; only the id and the MAC come from the inputs, and bindIpc
        // later strips any colons from the MAC.
        device.setModel("FM030");
        device.setDeviceid(sn);
        device.setMac(mac);
        ArrayList<SunmiDevice> devices = new ArrayList<>(1);
        devices.add(device);

        // This screen does not finish itself, so it stays below the bind screen in the back stack.
        Fm030ConfigBindActivity_.intent(context).ipcType(ipcType).network(network).source(source)
                .shop(shop).devices(devices).start();
    }

    @Click(resName = "vContent")
    void clickContent() {
        // Tapping the background hides the soft keyboard.
        CommonHelper.hideSoftKeyboard(this);
    }
}
