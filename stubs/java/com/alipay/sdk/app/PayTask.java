// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). Billing stand-in: it takes over
// Alipay H5 payment pages as the SDK does, but no payment can be made here, so every payment
// ends as cancelled by the user ("6001") with no return page.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @return true when url is an Alipay payment page, which is then answered through callback
     * instead of being loaded
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        // The H5 cashier and the open-API gateway on alipay.com hosts.
        boolean payPage = ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.toLowerCase().endsWith("alipay.com") && path != null
                && (path.contains("cashier") || path.endsWith("gateway.do"));
        if (!payPage) {
            return false;
        }
        new Thread(() -> callback.onPayResult(new H5PayResultModel("6001", ""))).start();
        return true;
    }
}
