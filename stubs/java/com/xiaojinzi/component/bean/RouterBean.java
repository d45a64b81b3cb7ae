// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// one route of a host's table.
package com.xiaojinzi.component.bean;

import com.xiaojinzi.component.support.CustomerIntentCall;

import java.util.List;

public class RouterBean {
    private String desc;
    private CustomerIntentCall customerIntentCall;
    /**
     * Kept but never run here, unlike the library, which runs page interceptors.
     */
    private List<?> pageInterceptors;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public CustomerIntentCall getCustomerIntentCall() {
        return customerIntentCall;
    }

    public void setCustomerIntentCall(CustomerIntentCall customerIntentCall) {
        this.customerIntentCall = customerIntentCall;
    }

    public void setPageInterceptors(List<?> pageInterceptors) {
        this.pageInterceptors = pageInterceptors;
    }
}
