package com.sunmi.data;

import org.litepal.crud.LitePalSupport;

/**
 * The last service page of a company, cached as the JSON of its ServicePageResp.
 */
public class ServicePageData extends LitePalSupport {

    private int companyId;
    private String data;

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
