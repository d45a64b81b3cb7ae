// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// the service tables of the registered hosts (hosts without one have no services).
package com.xiaojinzi.component.impl.service;

import com.xiaojinzi.component.Component;

import java.util.HashMap;
import java.util.Map;

public class ServiceCenter {
    private static final ServiceCenter INSTANCE = new ServiceCenter();
    private final Map<String, ModuleServiceImpl> tables = new HashMap<>();

    public static ServiceCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        if (tables.containsKey(host)) {
            return;
        }
        ModuleServiceImpl table = (ModuleServiceImpl) Component.newGenerated(
                "com.xiaojinzi.component.impl.service", host, "ServiceGenerated");
        if (table != null) {
            tables.put(host, table);
            table.onCreate(Component.getApplication());
        }
    }

    public synchronized void unregister(String host) {
        ModuleServiceImpl table = tables.remove(host);
        if (table != null) {
            table.onDestroy();
        }
    }
}
