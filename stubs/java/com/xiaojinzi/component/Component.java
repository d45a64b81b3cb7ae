// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// keeps the Application the modules are created with, and finds a host's generated tables by
// name (<pkg>.<Host>RouterGenerated, <Host>ModuleApplicationGeneratedDefault, <Host>ServiceGenerated).
package com.xiaojinzi.component;

import android.app.Application;

public class Component {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /** A new instance of the host's generated class, or null when the host has no such table. */
    public static Object newGenerated(String pkg, String host, String suffix) {
        String name = pkg + "." + Character.toUpperCase(host.charAt(0)) + host.substring(1) + suffix;
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + name, e);
        }
    }
}
