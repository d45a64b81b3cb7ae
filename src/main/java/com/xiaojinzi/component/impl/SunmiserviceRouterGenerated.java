/*
 * Registers one route, "sunmiservice/serviceDetail", whose RouterBean callback passes the
 * RouterRequest to ServiceDetailActivity.start. getHost returns the key's "sunmiservice" prefix.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class SunmiserviceRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.sunmiservice.cloud.ServiceDetailActivity.start(routerRequest);
            }
        });
        // An empty list with zero initial capacity, so no page interceptors apply to this route.
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("sunmiservice/serviceDetail", bean$0);
    }

    @Override
    public String getHost() {
        return "sunmiservice";
    }

}
