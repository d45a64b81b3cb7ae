// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// told when a navigation fails (route missing, or its start method threw).
package com.xiaojinzi.component.support;

import com.xiaojinzi.component.impl.RouterErrorResult;

public class CallbackAdapter {
    public void onError(RouterErrorResult errorResult) {
    }
}
