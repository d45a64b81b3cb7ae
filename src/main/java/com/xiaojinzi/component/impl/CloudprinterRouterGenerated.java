/*
 * Registers one route, "cloudprinter/startConfigPrinter", for the "cloudprinter" host. initMap
 * stores a RouterBean whose callback returns the Intent built by PrinterConfigStartActivity.start,
 * and getHost supplies the matching prefix.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class CloudprinterRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.cloudprinter.ui.activity.PrinterConfigStartActivity.start(routerRequest);
            }
        });
        // No page interceptors are attached, so the list starts empty with zero capacity.
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("cloudprinter/startConfigPrinter", bean$0);
    }

    @Override
    public String getHost() {
        return "cloudprinter";
    }

}
