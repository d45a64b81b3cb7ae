package com.sunmi.apmanager.model.gson;

/**
 * A client of the router as the bandwidth page needs it: its type (sunmi, whitelist, normal) and MAC.
 */
public class ApDevBean {

    private String type;
    private String mac;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
