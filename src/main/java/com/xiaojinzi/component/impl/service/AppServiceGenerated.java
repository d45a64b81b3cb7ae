/*
 * The BuildType behind BuildTypeAnno is created the first time the registered Callable is called
 * and cached in a field, so every later lookup through ServiceManager gets that same instance.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.sunmi.assistant.BuildType;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

import java.util.concurrent.Callable;

import sunmi.common.router.BuildTypeAnno;

/**
 * Service table for the "app" host: BuildType (@ServiceAnno, singleton) is registered as
 * BuildTypeAnno on create and removed on destroy.
 */
@Keep
@ComponentGeneratedAnno
public final class AppServiceGenerated extends ModuleServiceImpl {

    private BuildType buildType;

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        ServiceManager.register(BuildTypeAnno.class, new Callable<BuildTypeAnno>() {
            @Override
            public BuildTypeAnno call() {
                // Locking on this generated object makes the null check and the creation one step,
                // so two threads asking at once cannot build two BuildType objects.
                synchronized (AppServiceGenerated.this) {
                    if (buildType == null) {
                        buildType = new BuildType();
                    }
                    return buildType;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.unregister(BuildTypeAnno.class);
    }

    @Override
    public String getHost() {
        return "app";
    }
}
