package com.sunmi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One module of the service page. style_type: 1 banner, 2 icons, 3 three-row scroller,
 * 4 one-row scroller, 5 two-row scroller. sub_item_list holds the scrollers' tab titles.
 */
public class ModuleListResp {

    @SerializedName("style_type")
    private int styleType;
    @SerializedName("module_name")
    private String moduleName;
    @SerializedName("item_list")
    private List<ItemModel> itemList;
    @SerializedName("sub_item_list")
    private List<ItemModel> subItemList;

    public int getStyleType() {
        return styleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public List<ItemModel> getItemList() {
        return itemList;
    }

    public List<ItemModel> getSubItemList() {
        return subItemList;
    }
}
