package com.sunmi.apmanager.model;

/**
 * A Wi-Fi channel choice of the channel setting list, shown by its name.
 */
public class DevWirelessBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
