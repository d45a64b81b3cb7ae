/*
 * Holds the item list for an icon-grid module, taken from a module response or from a list given
 * directly.
 */
package com.sunmi.sunmiservice.model;

import com.sunmi.bean.ItemModel;
import com.sunmi.bean.ModuleListResp;

import java.util.List;

public class IconModel extends BaseModel {

    private List<ItemModel> models;


    public IconModel(ModuleListResp moduleBean) {
        super(moduleBean);
        models = moduleBean.getItemList();
    }

    /**
     * Passes null to the base constructor, so an icon grid can be built without any module
     * response.
     */
    public IconModel(List<ItemModel> models) {
        super(null);
        this.models = models;
    }

    public List<ItemModel> getModels() {
        return models;
    }
}
