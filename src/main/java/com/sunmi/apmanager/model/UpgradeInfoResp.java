/*
 * Carries upgrade details that Gson decodes from JSON: the outer object wraps one UpgradeBean
 * under the upgrade key, and that bean holds a release log and two version strings.
 */
package com.sunmi.apmanager.model;

import com.google.gson.annotations.SerializedName;

public class UpgradeInfoResp {

    @SerializedName("upgrade")
    private UpgradeBean upgrade;

    public UpgradeBean getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(UpgradeBean upgrade) {
        this.upgrade = upgrade;
    }

    public static class UpgradeBean {

        @SerializedName("release_log")
        private String releaseLog;

        /**
         * Both versions are kept as raw strings and nothing in this class compares them, so any
         * check of current against newest has to parse them first.
         */
        @SerializedName("current_version")
        private String currentVersion;
        @SerializedName("newest_version")
        private String newestVersion;

        public String getReleaseLog() {
            return releaseLog;
        }

        public void setReleaseLog(String releaseLog) {
            this.releaseLog = releaseLog;
        }

        public String getCurrentVersion() {
            return currentVersion;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public String getNewestVersion() {
            return newestVersion;
        }

        public void setNewestVersion(String newestVersion) {
            this.newestVersion = newestVersion;
        }
    }
}
