/*
 * Holds the company-wide device totals and which of the three columns is highlighted. Counts start
 * at -1, which CompanyOverviewType shows as "--" until set is called.
 */
package com.sunmi.assistant.device.model;

public class CompanyOverviewModel {

    private int total = -1;
    private int online = -1;
    private int offline = -1;

    /**
     * Picks the highlighted column: 0 for total, 1 for online, 2 for offline. Neither set method
     * changes it.
     */
    private int status = 0;

    public void set(int total, int online, int offline) {
        this.total = total;
        this.online = online;
        this.offline = offline;
    }

    public void set(CompanyOverviewModel model) {
        this.total = model.getTotal();
        this.online = model.getOnline();
        this.offline = model.getOffline();
    }

    public int getTotal() {
        return total;
    }

    public int getOnline() {
        return online;
    }

    public int getOffline() {
        return offline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
