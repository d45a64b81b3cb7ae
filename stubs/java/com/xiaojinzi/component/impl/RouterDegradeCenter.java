// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// hosts registered for route degrades. The project declares no degrades, so only the set of
// registered hosts is kept.
package com.xiaojinzi.component.impl;

import java.util.HashSet;
import java.util.Set;

public class RouterDegradeCenter {
    private static final RouterDegradeCenter INSTANCE = new RouterDegradeCenter();
    private final Set<String> hosts = new HashSet<>();

    public static RouterDegradeCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        hosts.add(host);
    }

    public synchronized void unregister(String host) {
        hosts.remove(host);
    }
}
