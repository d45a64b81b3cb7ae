// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// entry point: with(context) builds a navigation, withApi(Api.class) gives the Api's
// generated implementation (<Api>RouterApiGenerated in the same package).
package com.xiaojinzi.component.impl;

import android.content.Context;

import com.xiaojinzi.component.cache.ClassCache;

public class Router {

    public static Navigator with(Context context) {
        return new Navigator(context);
    }

    public static <T> T withApi(Class<T> apiClass) {
        T api = ClassCache.get(apiClass);
        if (api == null) {
            try {
                api = apiClass.cast(Class.forName(apiClass.getName() + "RouterApiGenerated")
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no router api for " + apiClass.getName(), e);
            }
            ClassCache.put(apiClass, api);
        }
        return api;
    }
}
