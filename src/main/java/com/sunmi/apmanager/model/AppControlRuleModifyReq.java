/*
 * Extends the add request with a tag field, used when an existing rule is modified.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: AppControlRuleModifyReq：应用管控规则修改
 */

public class AppControlRuleModifyReq extends AppControlRuleAddReq {

    @SerializedName("tag")
    private String tag;

    /**
     * Copies the fields of an add request. The type id and interface lists are the same list
     * objects as in rule, so a change to one request's lists shows in the other. tag stays null
     * here and plays no part in the inherited equals or hashCode.
     */
    public AppControlRuleModifyReq(AppControlRuleAddReq rule) {
        setName(rule.getName());
        setEnable(rule.getEnable());
        setInterface(rule.getInterface());
        setTypeId(rule.getTypeId());
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
