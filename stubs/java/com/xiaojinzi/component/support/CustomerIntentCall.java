// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// builds the Intent of a route from the request.
package com.xiaojinzi.component.support;

import android.content.Intent;

import com.xiaojinzi.component.impl.RouterRequest;

public interface CustomerIntentCall {
    Intent get(RouterRequest routerRequest) throws Exception;
}
