/*
 * Parameter object serialised by Gson into a nested JSON of the form company_id, company_name,
 * shop_id, shop_name and a cms object holding sn. The constructor wraps the sn in Service to
 * produce that nesting.
 */
package com.sunmi.assistant.cms.model;

import com.google.gson.annotations.SerializedName;

/**
 * cms
 */
public class CmsH5Param {
    @SerializedName("company_id")
    private int companyId;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("shop_id")
    private int shopId;

    @SerializedName("shop_name")
    private String shopName;

    @SerializedName("cms")
    private Service cms;

    public CmsH5Param(int companyId, String companyName, int shopId, String shopName, String sn) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.shopId = shopId;
        this.shopName = shopName;
        this.cms = new Service(sn);
    }

    /**
     * Exists only to nest the sn under the cms key.
     */
    public static class Service {
        @SerializedName("sn")
        private String sn;

        public Service(String sn) {
            this.sn = sn;
        }
    }
}
