/*
 * Represents one entry of the device category filter for a single shop: a category with its
 * display name and device count, plus a mutable checked flag for the filter list. Identity is
 * based only on the category, so collections treat items of the same category as one.
 */
package com.sunmi.assistant.device.model;

import android.text.TextUtils;

/**
 * 门店设备列表的类型筛选项：id 0 为“全部设备”
 */
public class DeviceTypeFilterItem {

    private final int id;
    private final String category;
    private final String itemName;
    private final int count;
    /**
     * The only mutable field: marking the active filter does not affect equals or hashCode.
     */
    private boolean checked;

    public DeviceTypeFilterItem(int id, String category, String itemName, int count) {
        this.id = id;
        this.category = category;
        this.itemName = itemName;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getItemName() {
        return itemName;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The same filter is the same device category, whatever its position or count.
     */
    @Override
    public boolean equals(Object o) {
        // For example, items with category "ipc" and counts 2 and 5 are equal. Two items with null
        // categories are also equal, since TextUtils.equals treats two nulls as equal.
        return o instanceof DeviceTypeFilterItem
                && TextUtils.equals(category, ((DeviceTypeFilterItem) o).category);
    }

    @Override
    public int hashCode() {
        // Uses the category alone, in line with equals; a null category hashes to 0.
        return category == null ? 0 : category.hashCode();
    }
}
