/*
 * Registers two routes for the "login" host. initMap builds a RouterBean for each route with an
 * intent callback that delegates to the activity's static start and an empty interceptor list,
 * then puts it into the inherited routerBeanMap. getHost returns the prefix of both keys.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class LoginRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        // The callback is invoked lazily, when the route is resolved. The RouterRequest is
        // forwarded unchanged, and start's exceptions propagate out of get.
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.login.ui.activity.LoginActivity.start(routerRequest);
            }
        });
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("login/login", bean$0);
        com.xiaojinzi.component.bean.RouterBean bean$1 = new com.xiaojinzi.component.bean.RouterBean();
        bean$1.setDesc("");
        bean$1.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.login.ui.activity.LoginChooseShopActivity.start(routerRequest);
            }
        });
        // An empty, zero-capacity list means no page interceptor checks this route.
        bean$1.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("login/loginChooseShop", bean$1);
    }

    @Override
    public String getHost() {
        return "login";
    }

}
