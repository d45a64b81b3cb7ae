// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// base of a host's route table: "host/path" -> RouterBean.
package com.xiaojinzi.component.impl;

import com.xiaojinzi.component.bean.RouterBean;

import java.util.HashMap;
import java.util.Map;

abstract class ModuleRouterImpl {
    protected final Map<String, RouterBean> routerBeanMap = new HashMap<>();

    public void initMap() {
    }

    public abstract String getHost();
}
