/*
 * Abstract base of the module models; its constructor ignores the response, which may be null.
 */
package com.sunmi.sunmiservice.model;

import com.sunmi.bean.ModuleListResp;

public abstract class BaseModel {

    public BaseModel(ModuleListResp moduleBean) {

    }
}
