package com.sunmi.apmanager.model.db;

import org.litepal.crud.LitePalSupport;

/**
 * The router admin password the user entered, kept per router sn and signed-in mobile.
 */
public class ApMangerMagBean extends LitePalSupport {

    private String sn;
    private String password;
    private String mobile;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
