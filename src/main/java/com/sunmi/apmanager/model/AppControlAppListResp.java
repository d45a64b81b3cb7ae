/*
 * Gson builds a two-level tree from the reply: app types, each with its apps, where each app
 * carries only a name.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of getAppCtrlAppList: the app types a rule can block, each with its apps. selected marks
 * a type chosen on the screen (not sent).
 */
public class AppControlAppListResp {

    @SerializedName("app_type_list")
    private List<AppTypeList> appTypeList;

    public List<AppTypeList> getAppTypeList() {
        return appTypeList;
    }

    public static class AppTypeList {
        @SerializedName("type_id")
        private String typeId;
        @SerializedName("type_name")
        private String typeName;
        @SerializedName("app_list")
        private List<App> appList;
        /**
         * Transient, so Gson neither reads nor writes it; every freshly parsed list starts with
         * all types unselected.
         */
        private transient boolean selected;

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public List<App> getAppList() {
            // Null when a type arrives without "app_list"; callers iterating it must check.
            return appList;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class App {
        @SerializedName("app_name")
        private String appName;

        public String getAppName() {
            return appName;
        }
    }
}
