package com.sunmi.apmanager.model;

/**
 * A section header of the connected-devices list: its title and how many devices it holds.
 */
public class ListTitleModel {

    private String titleName;
    private int count;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
