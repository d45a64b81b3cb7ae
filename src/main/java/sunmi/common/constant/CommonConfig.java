/*
 * Keeps the common library's server addresses in static fields that start at the release values
 * and are overwritten by whichever environment hook runs. Each init method sets all three
 * addresses, so the last one run decides them, and none of them sets CLOUD_TOKEN. Anything that
 * reads a field before the hook runs keeps the release address. For example, string constants
 * built from SERVICE_H5_URL are fixed when their class first loads.
 */
package sunmi.common.constant;

import android.content.Context;

import sunmi.common.base.BaseConfig;

/**
 * Addresses of the common library: the cloud REST API, the legacy signed web API, the service
 * H5 pages, and the cloud token used in request signatures.
 */
public class CommonConfig extends BaseConfig {

    public static String SUNMI_STORE_URL = "https://store.vendor.example/";
    public static String WEB_URL = "https://webapi.vendor.example";
    public static String SERVICE_H5_URL = "https://h5.vendor.example/service/index.html#/";
    public static String CLOUD_TOKEN = "";

    @Override
    protected void initDev(Context context, String env) {
        SUNMI_STORE_URL = "https://store.dev.vendor.example/";
        WEB_URL = "https://webapi.dev.vendor.example";
        SERVICE_H5_URL = "https://h5.dev.vendor.example/service/index.html#/";
    }

    @Override
    protected void initTest(Context context, String env) {
        SUNMI_STORE_URL = "https://store.test.vendor.example/";
        WEB_URL = "https://webapi.test.vendor.example";
        SERVICE_H5_URL = "https://h5.test.vendor.example/service/index.html#/";
    }

    @Override
    protected void initUat(Context context, String env) {
        SUNMI_STORE_URL = "https://store.uat.vendor.example/";
        WEB_URL = "https://webapi.uat.vendor.example";
        SERVICE_H5_URL = "https://h5.uat.vendor.example/service/index.html#/";
    }

    @Override
    protected void initRelease(Context context, String env) {
        // Repeats the field initial values, so switching back to release after another init
        // restores all three addresses.
        SUNMI_STORE_URL = "https://store.vendor.example/";
        WEB_URL = "https://webapi.vendor.example";
        SERVICE_H5_URL = "https://h5.vendor.example/service/index.html#/";
    }
}
