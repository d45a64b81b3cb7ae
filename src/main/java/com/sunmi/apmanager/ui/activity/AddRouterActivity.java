/*
 * Offers two ways to add a router to the given shop. One joins an existing network through a
 * bundled web page opened for a result, with child-router parameters built from the shop. The
 * other starts single-device setup with the shop and deviceType. The screen closes itself only
 * when the web flow returns RESULT_OK.
 */
package com.sunmi.apmanager.ui.activity;

import android.content.Intent;

import com.sunmi.apmanager.web.APWebViewActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.view.activity.StartConfigSMDeviceActivity_;

@EActivity(resName = "activity_add_router")
public class AddRouterActivity extends BaseActivity {

    private static final int REQUEST_NETWORK = 100;

    @Extra
    ShopItem shop;

    @Extra
    int deviceType;

    @Click(resName = "clJoinNetwork")
    void clJoinNetworkClick() {

        // The two trailing empty strings fill the remaining SmDevice fields. Only the shop id and
        // name come from shop.
        SmDevice smDevice = new SmDevice(shop.getShopId(), shop.getShopName(),
                "", "");
        APWebViewActivity_.intent(context)
                .url("file:///android_asset/router/index.html#/chooseNetwork")
                .params(ParamsUtils.getChildRouterParams(smDevice))
                .startForResult(REQUEST_NETWORK);
    }

    @Click(resName = "clSingleAdd")
    void clSingleAddClick() {
        StartConfigSMDeviceActivity_.intent(context).shop(shop).deviceType(deviceType).start();
    }

    @OnActivityResult(REQUEST_NETWORK)
    void onNetworkResult(int result, Intent data) {
        // Any result other than RESULT_OK, including cancel, leaves this screen open so the user
        // can pick again.
        if (result == RESULT_OK) {
            finish();
        }
    }
}
