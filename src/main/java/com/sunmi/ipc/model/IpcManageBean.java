package com.sunmi.ipc.model;

/**
 * One row of the live page's list: a kind of storage (cloud or SD card) and its state.
 */
public class IpcManageBean {

    private final String title;
    private final String summary;

    public IpcManageBean(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
