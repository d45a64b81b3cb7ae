package com.sunmi.ipc.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The camera's firmware: the latest version and whether the camera needs it (upgrade_required 1).
 */
public class IpcNewFirmwareResp implements Serializable {

    @SerializedName("latest_bin_version")
    private String latestBinVersion;
    @SerializedName("upgrade_required")
    private int upgradeRequired;

    public String getLatestBinVersion() {
        return latestBinVersion;
    }

    public int getUpgradeRequired() {
        return upgradeRequired;
    }
}
