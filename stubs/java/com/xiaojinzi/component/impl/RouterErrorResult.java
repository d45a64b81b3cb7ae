// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// why a navigation failed.
package com.xiaojinzi.component.impl;

public class RouterErrorResult {
    private final Throwable error;

    RouterErrorResult(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
