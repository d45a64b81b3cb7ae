package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * Cloud reply of Device.getbindBySn: the account a device is bound to. Phone and email stay null
 * while the device is not bound to anyone.
 */
public class BindInfoResp {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
