package com.sunmi.assistant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import com.sunmi.apmanager.config.ApConfig;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.login.config.LoginConfig;
import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.impl.application.ModuleManager;

import sunmi.common.base.BaseApplication;
import sunmi.common.hybrid.flutter.FlutterConfig;
import sunmi.common.utils.Utils;

/**
 * The app: sets up every module's addresses and registers every module host with the router.
 */
public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        String env = Utils.getEnv(this);
        // before SSOInterface is first loaded: it copies SSO_URL once
        new LoginConfig().init(this, env);
        // before the router module's Constants is first loaded: it copies AP_URL once
        new ApConfig().init(this, env);
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .registerNetworkCallback(new NetworkRequest.Builder().build(), new MyNetworkCallback());
        FlutterConfig.init(this);
        Component.init(this);
        ModuleManager.getInstance().registerArr("app", "cms", "apmanager", "cloudprinter",
                "commonlib", "ipc", "login", "pos", "serviceBusiness", "storepatrol", "sunmiservice");
    }
}
