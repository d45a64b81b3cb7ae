/*
 * Holds a cellular connection setup as nine strings mapped to JSON keys: switch and auto-connect
 * states, mode, profile, IP type, authentication, APN and login credentials. copy gives a separate
 * instance whose setters leave the original unchanged, and equals and hashCode compare all nine
 * fields, so two setups can be told apart by content.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CellularInfo {

    /**
     * Named switchX because switch is a Java keyword; SerializedName maps it to the key switch.
     */
    @SerializedName("switch")
    private String switchX;
    @SerializedName("autoconnect")
    private String autoConnect;
    @SerializedName("mode")
    private String mode;
    @SerializedName("profile")
    private String profile;
    @SerializedName("iptype")
    private String ipType;
    @SerializedName("auth")
    private String auth;
    @SerializedName("apn")
    private String apn;
    @SerializedName("user")
    private String user;
    @SerializedName("passwd")
    private String passwd;

    /**
     * Leaves every field null until Gson or the setters fill it.
     */
    public CellularInfo() {

    }

    /**
     * copy passes its arguments in this same order; because all nine are Strings, swapping two
     * would still compile but would put values in the wrong fields.
     */
    public CellularInfo(String switchX, String autoConnect, String mode, String profile, String ipType, String auth, String apn, String user, String passwd) {
        this.switchX = switchX;
        this.autoConnect = autoConnect;
        this.mode = mode;
        this.profile = profile;
        this.ipType = ipType;
        this.auth = auth;
        this.apn = apn;
        this.user = user;
        this.passwd = passwd;
    }

    /**
     * Returns a new object with the same nine values. Strings are immutable, so setters on the
     * copy never change this instance.
     */
    public CellularInfo copy() {
        return new CellularInfo(switchX, autoConnect, mode, profile, ipType, auth, apn, user, passwd);
    }

    public String getSwitchX() {
        return switchX;
    }

    public void setSwitchX(String switchX) {
        this.switchX = switchX;
    }

    public String getAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(String autoConnect) {
        this.autoConnect = autoConnect;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getIpType() {
        return ipType;
    }

    public void setIpType(String ipType) {
        this.ipType = ipType;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    /**
     * Compares all nine fields with Objects.equals, so two nulls match. The getClass check makes
     * an instance of a subclass unequal to a plain CellularInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CellularInfo that = (CellularInfo) o;
        return Objects.equals(switchX, that.switchX) && Objects.equals(autoConnect, that.autoConnect) && Objects.equals(mode, that.mode) && Objects.equals(profile, that.profile) && Objects.equals(ipType, that.ipType) && Objects.equals(auth, that.auth) && Objects.equals(apn, that.apn) && Objects.equals(user, that.user) && Objects.equals(passwd, that.passwd);
    }

    /**
     * Hashes the same nine fields that equals compares, so equal objects get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(switchX, autoConnect, mode, profile, ipType, auth, apn, user, passwd);
    }
}
