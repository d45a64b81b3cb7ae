// Stand-in for the Alipay SDK's H5PayResultModel (com.alipay.sdk.util): the outcome of an
// intercepted H5 payment.
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    /** "9000" paid, "6001" cancelled by the user, ... */
    public String getResultCode() {
        return resultCode;
    }

    /** Page to load after the payment; empty when there is none. */
    public String getReturnUrl() {
        return returnUrl;
    }
}
