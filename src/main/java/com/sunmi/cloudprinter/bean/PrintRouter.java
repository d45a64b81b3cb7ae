package com.sunmi.cloudprinter.bean;

/**
 * A Wi-Fi network the printer reports over Bluetooth while it is being set up.
 */
public class PrintRouter {

    private final String name;
    private final boolean hasPwd;
    private final int rssi;

    public PrintRouter(String name, boolean hasPwd, int rssi) {
        this.name = name;
        this.hasPwd = hasPwd;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public boolean isHasPwd() {
        return hasPwd;
    }

    public int getRssi() {
        return rssi;
    }
}
