/*
 * Registers two routes for the "storepatrol" host. initMap runs the parent's initMap, then stores
 * one RouterBean per key in routerBeanMap. Each bean's callback returns the Intent built by the
 * activity's static start from the RouterRequest. getHost supplies the "storepatrol" prefix.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class StorepatrolRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        // The callback is created once and invoked per navigation, and start's exceptions
        // propagate to the caller of get.
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.storepatrol.ui.PatrolManagerActivity.start(routerRequest);
            }
        });
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("storepatrol/patrolManager", bean$0);
        com.xiaojinzi.component.bean.RouterBean bean$1 = new com.xiaojinzi.component.bean.RouterBean();
        bean$1.setDesc("");
        bean$1.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.storepatrol.ui.PatrolShopListActivity.start(routerRequest);
            }
        });
        // No page interceptors are attached, so the list stays empty.
        bean$1.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("storepatrol/patrolShopList", bean$1);
    }

    @Override
    public String getHost() {
        return "storepatrol";
    }

}
