/*
 * Maps the single key "cms/main" to a RouterBean in the inherited routerBeanMap. Its intent
 * callback passes the incoming RouterRequest to CmsMainActivity.start, and getHost returns "cms",
 * the key's prefix.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class CmsRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        // The callback is built once during initMap but runs only when the route is resolved.
        // Exceptions from start pass straight out of get.
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.assistant.cms.ui.CmsMainActivity.start(routerRequest);
            }
        });
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("cms/main", bean$0);
    }

    @Override
    public String getHost() {
        return "cms";
    }

}
