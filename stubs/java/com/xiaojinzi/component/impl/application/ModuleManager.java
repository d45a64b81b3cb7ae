// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// registers modules by host: creates the host's module application and runs its onCreate with
// the Application given to Component.init, so its routes and services become available.
package com.xiaojinzi.component.impl.application;

import com.xiaojinzi.component.Component;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Map<String, ModuleApplicationImpl> modules = new HashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void registerArr(String... hosts) {
        for (String host : hosts) {
            register(host);
        }
    }

    public synchronized void register(String host) {
        if (modules.containsKey(host)) {
            return;
        }
        ModuleApplicationImpl module = (ModuleApplicationImpl) Component.newGenerated(
                "com.xiaojinzi.component.impl.application", host, "ModuleApplicationGeneratedDefault");
        if (module == null) {
            throw new IllegalArgumentException("no module application for host " + host);
        }
        modules.put(host, module);
        module.onCreate(Component.getApplication());
    }
}
