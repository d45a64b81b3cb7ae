/*
 * Registers three routes for the "ipc" host. For each route, initMap creates a RouterBean, gives
 * it an intent callback that forwards the RouterRequest to the activity's static start, attaches
 * an empty interceptor list and stores it under its key in routerBeanMap. getHost supplies the
 * "ipc" prefix that the keys share.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class IpcRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        // The parent's initMap runs before the three puts.
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        // The callback keeps no state of its own. The Intent comes entirely from the activity's
        // start method and the request passed in.
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.ipc.view.activity.IpcChooseActivity.start(routerRequest);
            }
        });
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("ipc/ipcChoose", bean$0);
        com.xiaojinzi.component.bean.RouterBean bean$1 = new com.xiaojinzi.component.bean.RouterBean();
        bean$1.setDesc("");
        bean$1.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.ipc.view.activity.IpcStartConfigActivity.start(routerRequest);
            }
        });
        bean$1.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("ipc/ipcStartConfig", bean$1);
        com.xiaojinzi.component.bean.RouterBean bean$2 = new com.xiaojinzi.component.bean.RouterBean();
        bean$2.setDesc("");
        // This target lives in a different package from the other two activities but is still
        // keyed under the same host.
        bean$2.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.ipc.cash.CashOverviewActivity.start(routerRequest);
            }
        });
        bean$2.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("ipc/cashVideoOverview", bean$2);
    }

    @Override
    public String getHost() {
        return "ipc";
    }

}
