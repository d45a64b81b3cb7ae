package com.sunmi.assistant.cms.model;

/**
 * A CMS screen found by the Bluetooth scan: its advertised name and address.
 */
public class CmsBtDevice {

    private final String name;
    private final String mac;

    public CmsBtDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
