/*
 * A read-only Gson model: every field comes from the reply and there are no setters. Each Choice
 * pairs the active setting (cfg) with the options to pick from (list), so a picker can show the
 * list with cfg preselected.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The router's 4G settings ("mobile" of mobileConfigGet): switch and auto-connect "1"/"0",
 * status, profile, APN, user, password; mode, IP type and authentication each carry the current
 * value (cfg) and the values to choose from (list).
 */
public class CellularResp {

    /**
     * "switch" is a Java keyword and cannot be a field name; SerializedName maps the JSON key onto
     * switchX.
     */
    @SerializedName("switch")
    private String switchX;
    @SerializedName("status")
    private String status;
    @SerializedName("autoconnect")
    private String autoConnect;
    @SerializedName("profile")
    private String profile;
    @SerializedName("apn")
    private String apn;
    @SerializedName("user")
    private String user;
    /**
     * Kept exactly as the router sends it.
     */
    @SerializedName("passwd")
    private String passwd;
    @SerializedName("mode")
    private Choice mode;
    @SerializedName("iptype")
    private Choice ipType;
    @SerializedName("auth")
    private Choice auth;

    public String getSwitchX() {
        return switchX;
    }

    public String getStatus() {
        return status;
    }

    public String getAutoConnect() {
        return autoConnect;
    }

    public String getProfile() {
        return profile;
    }

    public String getApn() {
        return apn;
    }

    public String getUser() {
        return user;
    }

    public String getPasswd() {
        return passwd;
    }

    public Choice getMode() {
        return mode;
    }

    public Choice getIpType() {
        return ipType;
    }

    public Choice getAuth() {
        return auth;
    }

    public static class Choice {
        @SerializedName("cfg")
        private String cfg;
        /**
         * Declared as ArrayList, so Gson builds an ArrayList; the field stays null when "list" is
         * missing.
         */
        @SerializedName("list")
        private ArrayList<String> list;

        public String getCfg() {
            // Nothing here checks that cfg is one of the values in list.
            return cfg;
        }

        public ArrayList<String> getList() {
            return list;
        }
    }
}
