package com.sunmi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The service page of a company: its modules in display order. Also cached as JSON per company.
 */
public class ServicePageResp {

    @SerializedName("module_list")
    private List<ModuleListResp> moduleList;

    public List<ModuleListResp> getModuleList() {
        return moduleList;
    }
}
