package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.sunmi.apmanager.rpc.mqtt.MQTTManager;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

import java.util.concurrent.Callable;

import sunmi.common.router.MQTTManagerAnno;

/**
 * Service table for the "apmanager" host: MQTTManager (@ServiceAnno, singleton) is registered as
 * MQTTManagerAnno on create and removed on destroy.
 */
@Keep
@ComponentGeneratedAnno
public final class ApmanagerServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        ServiceManager.register(MQTTManagerAnno.class, new Callable<MQTTManagerAnno>() {
            @Override
            public MQTTManagerAnno call() {
                // The singleton is the instance that holds the live client, so disconnect()
                // reaches the connection the app opened.
                return MQTTManager.getInstance();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.unregister(MQTTManagerAnno.class);
    }

    @Override
    public String getHost() {
        return "apmanager";
    }
}
