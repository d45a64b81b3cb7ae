/*
 * A plain holder with getters and setters whose names keep the fields' underscores.
 */
package com.sunmi.apmanager.model;

/**
 * Traffic of one client of the router (apGetTraffic hosts), keyed by its MAC: current receive/send bytes and total bytes.
 */
public class MacBean {

    private String mac;
    private String ip;
    /**
     * The current byte counters are int and stop at 2,147,483,647 (about 2.1 GB), while
     * total_bytes is long so a running total can go past that.
     */
    private int cur_rx_bytes;
    private int cur_tx_bytes;
    private long total_bytes;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getCur_rx_bytes() {
        return cur_rx_bytes;
    }

    public void setCur_rx_bytes(int cur_rx_bytes) {
        this.cur_rx_bytes = cur_rx_bytes;
    }

    public int getCur_tx_bytes() {
        return cur_tx_bytes;
    }

    public void setCur_tx_bytes(int cur_tx_bytes) {
        this.cur_tx_bytes = cur_tx_bytes;
    }

    public long getTotal_bytes() {
        return total_bytes;
    }

    public void setTotal_bytes(long total_bytes) {
        this.total_bytes = total_bytes;
    }
}
