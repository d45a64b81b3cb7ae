// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// hosts registered for interceptors. The project declares no interceptors, so only the set of
// registered hosts is kept.
package com.xiaojinzi.component.impl.interceptor;

import java.util.HashSet;
import java.util.Set;

public class InterceptorCenter {
    private static final InterceptorCenter INSTANCE = new InterceptorCenter();
    private final Set<String> hosts = new HashSet<>();

    public static InterceptorCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        hosts.add(host);
    }

    public synchronized void unregister(String host) {
        hosts.remove(host);
    }
}
