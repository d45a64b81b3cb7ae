package com.sunmi.assistant;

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
        FlutterConfig.init(this);
        Component.init(this);
        ModuleManager.getInstance().registerArr("app", "cms", "apmanager", "cloudprinter",
                "commonlib", "ipc", "login", "pos", "serviceBusiness", "storepatrol", "sunmiservice");
    }
}
