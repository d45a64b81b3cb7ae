// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// keeps the objects made by class name (router-api implementations).
package com.xiaojinzi.component.cache;

import java.util.HashMap;
import java.util.Map;

public class ClassCache {
    private static final Map<Class<?>, Object> CACHE = new HashMap<>();

    public static synchronized <T> T get(Class<T> key) {
        return key.cast(CACHE.get(key));
    }

    public static synchronized void put(Class<?> key, Object value) {
        CACHE.put(key, value);
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}
