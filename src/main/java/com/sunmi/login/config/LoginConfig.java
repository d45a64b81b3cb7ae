/*
 * Holds the SSO base address and sets it per environment through the BaseConfig hooks; the
 * parent's init decides which hook runs.
 */
package com.sunmi.login.config;

import android.content.Context;

import sunmi.common.base.BaseConfig;

public class LoginConfig extends BaseConfig {
    /**
     * Stays empty until one of the environment hooks runs; the dev and test hooks assign the same
     * host.
     */
    public static String SSO_URL = "";

    @Override
    public void init(Context context, String channel) {
        super.init(context, channel);
    }

    @Override
    protected void initDev(Context ctx, String channel) {
        // 测试环境
        SSO_URL = "https://api.test.vendor.example";
    }

    @Override
    protected void initTest(Context ctx, String channel) {
        SSO_URL = "https://api.test.vendor.example";
    }

    @Override
    protected void initRelease(Context ctx, String channel) {
        SSO_URL = "https://api.vendor.example";
    }

    @Override
    protected void initUat(Context ctx, String channel) {
        SSO_URL = "https://api.uat.vendor.example";
    }
}
