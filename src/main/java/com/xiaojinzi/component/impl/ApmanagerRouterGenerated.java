/*
 * Registers three route entries for the "apmanager" host. Each entry maps a path key to a
 * RouterBean whose intent callback hands the RouterRequest to the target activity's static start
 * method. initMap fills the inherited routerBeanMap after the parent's own initMap has run.
 * getHost returns the host that begins every key in this table.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class ApmanagerRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        // The parent's initMap is called before any put, so the three entries below are added
        // after whatever it sets up.
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        // The callback is only stored here. The activity's start runs each time the route is
        // resolved into an Intent, and any exception it throws passes straight out of get.
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.apmanager.ui.activity.config.RouterSearchActivity.start(routerRequest);
            }
        });
        // An empty list with zero initial capacity, so no page interceptors run for this route.
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("apmanager/RouteSearch", bean$0);
        com.xiaojinzi.component.bean.RouterBean bean$1 = new com.xiaojinzi.component.bean.RouterBean();
        bean$1.setDesc("");
        bean$1.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.apmanager.ui.activity.RouterAddSaasActivity.start(routerRequest);
            }
        });
        bean$1.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("apmanager/RouterAddSaas", bean$1);
        com.xiaojinzi.component.bean.RouterBean bean$2 = new com.xiaojinzi.component.bean.RouterBean();
        bean$2.setDesc("");
        bean$2.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.apmanager.ui.activity.routersetting.MerchantWifiActivity.start(routerRequest);
            }
        });
        bean$2.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("apmanager/mainRouteSetting", bean$2);
    }

    @Override
    public String getHost() {
        return "apmanager";
    }

}
