/*
 * Registers two routes for the "serviceBusiness" host in initMap, after the parent's initMap has
 * run. Each RouterBean's intent callback forwards the RouterRequest to a static start method, and
 * each bean carries an empty interceptor list. getHost returns the prefix shared by both keys.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class ServiceBusinessRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        // The callback is stored, not run. ImportOrderPreviewActivity.start is called only when
        // "serviceBusiness/bind_saas" is opened, and any exception it throws passes out of get.
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.business.saas.ImportOrderPreviewActivity.start(routerRequest);
            }
        });
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("serviceBusiness/bind_saas", bean$0);
        com.xiaojinzi.component.bean.RouterBean bean$1 = new com.xiaojinzi.component.bean.RouterBean();
        bean$1.setDesc("");
        bean$1.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.business.BusinessMainActivity.start(routerRequest);
            }
        });
        // Each bean receives its own empty list with zero initial capacity.
        bean$1.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("serviceBusiness/business_main", bean$1);
    }

    @Override
    public String getHost() {
        return "serviceBusiness";
    }

}
