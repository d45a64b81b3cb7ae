// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// hosts registered for fragment routes. The project declares no fragment routes, so only the set of
// registered hosts is kept.
package com.xiaojinzi.component.impl.fragment;

import java.util.HashSet;
import java.util.Set;

public class FragmentCenter {
    private static final FragmentCenter INSTANCE = new FragmentCenter();
    private final Set<String> hosts = new HashSet<>();

    public static FragmentCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        hosts.add(host);
    }

    public synchronized void unregister(String host) {
        hosts.remove(host);
    }
}
