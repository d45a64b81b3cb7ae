package com.sunmi.sunmiservice.factory;

import com.sunmi.bean.ModuleListResp;
import com.sunmi.sunmiservice.model.BannerModel;
import com.sunmi.sunmiservice.model.BaseModel;
import com.sunmi.sunmiservice.model.DoubleScrollModel;
import com.sunmi.sunmiservice.model.IconModel;
import com.sunmi.sunmiservice.model.SingleScrollModel;
import com.sunmi.sunmiservice.model.TripleScrollModel;

public class ServiceModelFactory<T extends BaseModel> {

    /**
     * module_style_type	integer
     * 模块的样式类型：
     * 1=轮播banner
     * 2=图标
     * 3=三行滚动横屏
     * 4=单行滚动横屏
     * 5=两行滚动横屏
     */
    public T createServiceModel(ModuleListResp itemBean) {
        T model = null;

        // The casts to T are unchecked, so T must be a supertype of every model built here, such
        // as BaseModel, or the caller's assignment throws ClassCastException. itemBean must be
        // non-null; an unknown style type gives null.
        switch (itemBean.getStyleType()) {
            case 1:// 轮播banner
                model = (T) new BannerModel(itemBean);
                break;
            case 2:// 图标
                model = (T) new IconModel(itemBean);
                break;
            case 3:// 三行滚动横屏
                model = (T) new TripleScrollModel(itemBean);
                break;
            case 4:// 单行滚动横屏
                model = (T) new SingleScrollModel(itemBean);
                break;
            case 5:// 两行滚动横屏
                model = (T) new DoubleScrollModel(itemBean);
                break;
            default:// an unknown style gives null
                break;
        }
        return model;
    }
}
