/*
 * Registers one route, "pos/scheduledPowerDetail", whose RouterBean builds its Intent by passing
 * the RouterRequest to ScheduledPowerSettingActivity.start. getHost returns "pos", the key's
 * prefix.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class PosRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        com.xiaojinzi.component.bean.RouterBean bean$0 = new com.xiaojinzi.component.bean.RouterBean();
        bean$0.setDesc("");
        bean$0.setCustomerIntentCall(new CustomerIntentCall() {
            @Override
            public android.content.Intent get(RouterRequest routerRequest) throws Exception {
                return com.sunmi.pos.scheduledpower.ScheduledPowerSettingActivity.start(routerRequest);
            }
        });
        // No page interceptors are attached to this route.
        bean$0.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put("pos/scheduledPowerDetail", bean$0);
    }

    @Override
    public String getHost() {
        return "pos";
    }

}
