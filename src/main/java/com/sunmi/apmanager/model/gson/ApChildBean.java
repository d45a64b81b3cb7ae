/*
 * A mesh-node holder with getters and setters, ordered by compareTo on sort, largest first.
 * Collections.sort is stable, so nodes with equal sort keep the order they arrived in. For
 * example, sorts [-1, 0, 0] become [0, 0, -1].
 */
package com.sunmi.apmanager.model.gson;

/**
 * A router of the mesh network (apGetRouter devices): ids, role, addresses, online "1"/"0", signal and whether it is wired; sort orders the list.
 */
public class ApChildBean implements Comparable<ApChildBean> {

    private String mac;
    private String online;
    private String devid;
    private String location;
    private String role;
    private String ip;
    private String routerMac;
    private int rssi;
    private int wired;
    private int sort;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRouterMac() {
        return routerMac;
    }

    public void setRouterMac(String routerMac) {
        this.routerMac = routerMac;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getWired() {
        return wired;
    }

    public void setWired(int wired) {
        this.wired = wired;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Higher sort first: online nodes (0) before offline ones (-1).
     */
    @Override
    public int compareTo(ApChildBean o) {
        // The arguments are swapped (o first) to get descending order. With this.sort = 0 and
        // o.sort = -1, compare(-1, 0) is -1, so this node comes first. Integer.compare also avoids
        // the overflow that subtraction would hit with extreme values.
        return Integer.compare(o.sort, sort);
    }
}
