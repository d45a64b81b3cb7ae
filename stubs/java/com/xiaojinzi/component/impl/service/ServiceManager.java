// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// services by interface: get returns the registered implementation, or null when none is.
package com.xiaojinzi.component.impl.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ServiceManager {
    private static final Map<Class<?>, Callable<?>> SERVICES = new HashMap<>();

    public static synchronized <T> void register(Class<T> tClass, Callable<? extends T> callable) {
        SERVICES.put(tClass, callable);
    }

    public static synchronized void unregister(Class<?> tClass) {
        SERVICES.remove(tClass);
    }

    public static <T> T get(Class<T> tClass) {
        Callable<?> callable;
        synchronized (ServiceManager.class) {
            callable = SERVICES.get(tClass);
        }
        if (callable == null) {
            return null;
        }
        try {
            return tClass.cast(callable.call());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create service " + tClass.getName(), e);
        }
    }
}
