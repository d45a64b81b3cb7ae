/*
 * Builds the JSON body for adding an app control rule: a name, an enable string that defaults to
 * "on", and lists of type ids and interfaces that start empty. It can be filled from an
 * AppControlRuleModel and compared with another request by content.
 */
package com.sunmi.apmanager.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description: AppControlRuleAddReq：应用管控规则新增
 */

public class AppControlRuleAddReq {

    @SerializedName("name")
    private String name;
    @SerializedName("enable")
    private String enable = "on";
    @SerializedName("type_id")
    private List<String> typeId = new ArrayList<>();
    /**
     * Named interfaceX because interface is a Java keyword; SerializedName still sends it under
     * the key interface.
     */
    @SerializedName("interface")
    private List<String> interfaceX = new ArrayList<>();

    public AppControlRuleAddReq() {

    }

    /**
     * Copies the model's name and enable value, keeps only each type's id, and appends the model's
     * interfaces to this object's own list.
     */
    public AppControlRuleAddReq(AppControlRuleModel model) {
        name = model.getName();
        enable = model.getEnable();
        for (AppControlRuleModel.Type typeBean : model.getTypeList()) {
            typeId.add(typeBean.getTypeId());
        }
        interfaceX.addAll(model.getInterface());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public List<String> getTypeId() {
        return typeId;
    }

    public void setTypeId(List<String> typeId) {
        this.typeId = typeId;
    }

    public List<String> getInterface() {
        return interfaceX;
    }

    public void setInterface(List<String> interfaceX) {
        this.interfaceX = interfaceX;
    }

    /**
     * Reports whether the request is complete: a non-empty name and at least one type id and one
     * interface. The enable field plays no part.
     */
    public boolean isEnable() {
        return !TextUtils.isEmpty(name) && !typeId.isEmpty() && !interfaceX.isEmpty();
    }

    /**
     * Compares name, typeId and interfaceX but not enable, so two requests that differ only in
     * enable are equal; hashCode uses the same three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppControlRuleAddReq)) return false;
        AppControlRuleAddReq that = (AppControlRuleAddReq) o;
        return Objects.equals(name, that.name) && Objects.equals(typeId, that.typeId) && Objects.equals(interfaceX, that.interfaceX);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, typeId, interfaceX);
    }
}
