/*
 * Holds the item list for a carousel module, taken either from a module response or from a list
 * given directly; the field keeps the list reference it receives.
 */
package com.sunmi.sunmiservice.model;

import com.sunmi.bean.ItemModel;
import com.sunmi.bean.ModuleListResp;

import java.util.List;

public class BannerModel extends BaseModel {
    private List<ItemModel> models;


    public BannerModel(ModuleListResp moduleBean) {
        super(moduleBean);
        this.models = moduleBean.getItemList();
    }

    /**
     * Passes null to the base constructor, so a banner can be built without any module response.
     */
    public BannerModel(List<ItemModel> models) {
        super(null);
        this.models = models;
    }

    public List<ItemModel> getModels() {
        return models;
    }
}
