/*
 * Gson model of the dashboard module list: a flag read from "display_device_module" plus one Item
 * per module, each carrying its tag and three integer statuses.
 */
package com.sunmi.assistant.dashboard.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardListResp {

    /**
     * The Java name is noDevice but the JSON key is "display_device_module"; this class gives its
     * values no meaning.
     */
    @SerializedName("display_device_module")
    private int noDevice;
    @SerializedName("module_list")
    private List<Item> list;

    public int getNoDevice() {
        return noDevice;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * The tag is a string, and service, permission and active are plain ints whose values this
     * class does not interpret.
     */
    public static class Item {

        @SerializedName("service_status")
        private int service;
        @SerializedName("permission_status")
        private int permission;
        @SerializedName("active_status")
        private int active;
        @SerializedName("module_tag")
        private String tag;

        public String getTag() {
            return tag;
        }

        public int getService() {
            return service;
        }

        public int getPermission() {
            return permission;
        }

        public int getActive() {
            return active;
        }
    }
}
