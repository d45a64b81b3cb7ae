package com.sunmi.apmanager.model;

/**
 * A router of the mesh network in the upgrade list (apMeshUpgradeGet): location, id, model, current and newest firmware, online "1"/"0"; sort orders the list.
 */
public class ApUpdateBean implements Comparable<ApUpdateBean> {

    private String location;
    private String devId;
    private String model;
    private String currentVersion;
    private String newVersion;
    private String online;
    private int sort;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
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
    public int compareTo(ApUpdateBean o) {
        return Integer.compare(o.sort, sort);
    }
}
