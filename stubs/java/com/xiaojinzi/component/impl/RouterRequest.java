// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// what a route's start method gets: the context the navigation started from.
package com.xiaojinzi.component.impl;

import android.content.Context;

public class RouterRequest {
    private final Context context;

    RouterRequest(Context context) {
        this.context = context;
    }

    public Context getRawContext() {
        return context;
    }
}
