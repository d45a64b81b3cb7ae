/*
 * Holds one row of the home page edit screen: a module tag paired with the display name shown for
 * it.
 */
package com.sunmi.assistant.dashboard.data.model;

/**
 * 首页编辑页的一行：模块标签和显示名
 */
public class ModuleItem {

    private final String tag;
    private final String name;

    public ModuleItem(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}
