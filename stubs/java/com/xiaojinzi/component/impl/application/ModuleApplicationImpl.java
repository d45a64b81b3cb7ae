// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// base of a host's module application (<Host>ModuleApplicationGeneratedDefault), which registers
// the host with the centers in onCreate and removes it in onDestroy.
package com.xiaojinzi.component.impl.application;

import android.app.Application;

public abstract class ModuleApplicationImpl {

    public ModuleApplicationImpl() {
        initList();
    }

    public void initList() {
    }

    public void onCreate(Application application) {
    }

    public void onDestroy() {
    }

    public abstract String getHost();
}
