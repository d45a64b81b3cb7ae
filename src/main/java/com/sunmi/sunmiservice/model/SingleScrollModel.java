/*
 * Holds a single-row scrolling module's title, subtitle list and item list, all copied by
 * reference from the module response at construction.
 */
package com.sunmi.sunmiservice.model;

import com.sunmi.bean.ItemModel;
import com.sunmi.bean.ModuleListResp;

import java.util.List;

public class SingleScrollModel extends BaseModel {
    private String title;
    /**
     * A list of items; the row type shows only the first entry's name and hides the subtitle when
     * the list is empty, so it must not be null.
     */
    private List<ItemModel> subTitle;
    private List<ItemModel> models;

    public SingleScrollModel(ModuleListResp moduleBean) {
        super(moduleBean);
        this.title = moduleBean.getModuleName();
        this.subTitle = moduleBean.getSubItemList();
        this.models = moduleBean.getItemList();

    }

    public String getTitle() {
        return title;
    }

    public List<ItemModel> getSubTitle() {
        return subTitle;
    }

    public List<ItemModel> getModels() {
        return models;
    }
}
