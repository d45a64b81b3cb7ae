/*
 * Extends TreeItem with one extra long value, days, which is set and read through a plain setter
 * and getter.
 */
package com.sunmi.storepatrol.data.model;

import sunmi.common.data.model.TreeItem;

public class PatrolTreeItem extends TreeItem {
    private long days;

    public PatrolTreeItem() {
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }
}
