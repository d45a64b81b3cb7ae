/*
 * Registers two web-view routes in initMap, one for an internal page and one for an external page.
 * Each route is resolved by passing the RouterRequest to the matching activity's static start.
 * Both entries go into the inherited routerBeanMap after the parent's initMap has run.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class CommonlibRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        // The parent's initialisation comes first, so these two puts follow it.
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return sunmi.common.hybrid.web.InternalWebViewActivity.start(routerRequest);
            }
        });
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("common/internal_web", bean$0);
        com.xiaojinzi.component.bean.RouterBean bean$1 = new com.xiaojinzi.component.bean.RouterBean();
        bean$1.setDesc("");
        // This entry has the same shape as the internal one. Only the target activity and the key
        // differ, so a change to how one is built usually belongs in both.
        bean$1.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return sunmi.common.hybrid.web.ExternalWebViewActivity.start(routerRequest);
            }
        });
        bean$1.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("common/external_web", bean$1);
    }

    @Override
    public String getHost() {
        return "commonlib";
    }

}
