/*
 * Ties the module whose host is "app" into the component framework's lookup centers for as long as
 * the module lives. onCreate runs the inherited setup first and then hands the host name to each
 * center. onDestroy runs the inherited teardown, takes the host back out of the same centers in
 * the same order, and then empties ClassCache. getHost is the only source of that name.
 */
package com.xiaojinzi.component.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.cache.ClassCache;
import com.xiaojinzi.component.impl.RouterCenter;
import com.xiaojinzi.component.impl.RouterDegradeCenter;
import com.xiaojinzi.component.impl.fragment.FragmentCenter;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.impl.service.ServiceCenter;

/**
 * Registers the "app" host with five centers on create, and removes it from the same five on
 * destroy.
 */
@ComponentGeneratedAnno
@Keep
public final class AppModuleApplicationGeneratedDefault extends ModuleApplicationImpl {

    @Override
    public void initList() {
        super.initList();
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // Each center gets the value of getHost(), so the five registrations here and the five
        // unregistrations in onDestroy always use the same key.
        RouterCenter.getInstance().register(this.getHost());
        ServiceCenter.getInstance().register(this.getHost());
        InterceptorCenter.getInstance().register(this.getHost());
        RouterDegradeCenter.getInstance().register(this.getHost());
        FragmentCenter.getInstance().register(this.getHost());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RouterCenter.getInstance().unregister(this.getHost());
        ServiceCenter.getInstance().unregister(this.getHost());
        InterceptorCenter.getInstance().unregister(this.getHost());
        RouterDegradeCenter.getInstance().unregister(this.getHost());
        FragmentCenter.getInstance().unregister(this.getHost());
        // Runs only after all five centers have dropped the host.
        ClassCache.clear();
    }

    @Override
    public String getHost() {
        return "app";
    }
}
