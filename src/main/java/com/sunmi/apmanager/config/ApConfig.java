/*
 * Holds the AP manager's base server address and extends BaseConfig. init passes straight to the
 * parent, and the four environment hooks are empty, so none of them changes AP_URL.
 */
package com.sunmi.apmanager.config;

import android.content.Context;

import sunmi.common.base.BaseConfig;

public class ApConfig extends BaseConfig {

    /**
     * Not final, but Constants.QUICK_CONFIG_URL copies it once when Constants loads, so later
     * assignments do not reach that constant.
     */
    public static String AP_URL = "http://ap-manager.example/";

    @Override
    public void init(Context application, String webUrl) {
        super.init(application, webUrl);
    }

    @Override
    protected void initDev(Context application, String webUrl) {

    }

    @Override
    protected void initTest(Context application, String webUrl) {

    }

    @Override
    protected void initUat(Context application, String webUrl) {

    }

    @Override
    protected void initRelease(Context application, String webUrl) {

    }
}
