/*
 * Fills the inherited routerBeanMap with four RouterBeans in initMap, after the parent's initMap
 * has run. Three entries pass the whole RouterRequest to an activity's static start method. The
 * fourth builds its Intent through a builder chain instead. getHost returns the prefix that all
 * four keys share.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

/**
 * Route table for the app host: main, message center and message detail, each opened through its
 * activity's start method, and register, the sign-in module's SMS check in its registration mode.
 */
@Keep
@ComponentGeneratedAnno
public final class AppRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        // Calling the parent first means these puts follow its setup rather than being overwritten
        // by it.
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        // The callback is created during initMap but invoked only when the route is opened, so
        // MainActivity.start is not touched while the table is built.
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.assistant.ui.activity.MainActivity.start(routerRequest);
            }
        });
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("app/main", bean$0);
        com.xiaojinzi.component.bean.RouterBean bean$1 = new com.xiaojinzi.component.bean.RouterBean();
        bean$1.setDesc("");
        bean$1.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.assistant.mine.message.MsgCenterActivity.start(routerRequest);
            }
        });
        bean$1.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("app/msgCenter", bean$1);
        com.xiaojinzi.component.bean.RouterBean bean$2 = new com.xiaojinzi.component.bean.RouterBean();
        bean$2.setDesc("");
        bean$2.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.assistant.mine.message.MsgDetailActivity.start(routerRequest);
            }
        });
        bean$2.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("app/msgDetail", bean$2);
        com.xiaojinzi.component.bean.RouterBean bean$3 = new com.xiaojinzi.component.bean.RouterBean();
        bean$3.setDesc("");
        // Unlike the other three entries, this one gives the builder only the request's raw
        // context, sets mType to 0 and calls get() to produce the Intent. No other data from the
        // request reaches the builder.
        bean$3.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.login.ui.activity.ObtainCaptchaActivity_.intent(routerRequest.getRawContext())
                        .mType(0).get();
            }
        });
        // Each bean gets its own empty interceptor list rather than sharing one instance with the
        // others.
        bean$3.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("app/register", bean$3);
    }

    @Override
    public String getHost() {
        return "app";
    }

}
