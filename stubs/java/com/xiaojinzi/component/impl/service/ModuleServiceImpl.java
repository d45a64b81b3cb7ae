// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// base of a host's service table (<Host>ServiceGenerated), which registers the host's
// @ServiceAnno implementations with ServiceManager in onCreate and removes them in onDestroy.
package com.xiaojinzi.component.impl.service;

import android.app.Application;

public abstract class ModuleServiceImpl {

    public void onCreate(Application application) {
    }

    public void onDestroy() {
    }

    public abstract String getHost();
}
