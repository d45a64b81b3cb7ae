// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// the route tables of the registered hosts; a route is looked up by "host/path".
package com.xiaojinzi.component.impl;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class RouterCenter {
    private static final RouterCenter INSTANCE = new RouterCenter();
    private final Map<String, ModuleRouterImpl> tables = new LinkedHashMap<>();

    public static RouterCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        if (tables.containsKey(host)) {
            return;
        }
        ModuleRouterImpl table = (ModuleRouterImpl) Component.newGenerated(
                "com.xiaojinzi.component.impl", host, "RouterGenerated");
        if (table != null) {
            table.initMap();
            tables.put(host, table);
        }
    }

    public synchronized void unregister(String host) {
        tables.remove(host);
    }

    synchronized RouterBean find(String hostAndPath) {
        for (ModuleRouterImpl table : tables.values()) {
            RouterBean bean = table.routerBeanMap.get(hostAndPath);
            if (bean != null) {
                return bean;
            }
        }
        return null;
    }
}
