/*
 * Immutable set of device tallies: the total, online/offline, playing/not playing and
 * landscape/portrait counts. Every value is passed in through the constructor, and nothing here
 * computes or checks them, so keeping each pair consistent with total is up to the caller.
 */
package com.sunmi.assistant.cms.model;

/**
 * 设备统计信息
 */
public class CmsDeviceCount {
    private int total;
    private int activeOnlineCount;
    private int activeOfflineCount;
    private int playDoingCount;
    private int playNotCount;
    private int directionLandscapeCount;
    private int directionPortraitCount;

    /**
     * Seven int parameters in a fixed order: total, online, offline, playing, not playing,
     * landscape, portrait. Swapping two of them compiles silently.
     */
    public CmsDeviceCount(int total, int activeOnlineCount, int activeOfflineCount, int playDoingCount, int playNotCount, int directionLandscapeCount, int directionPortraitCount) {
        this.total = total;
        this.activeOnlineCount = activeOnlineCount;
        this.activeOfflineCount = activeOfflineCount;
        this.playDoingCount = playDoingCount;
        this.playNotCount = playNotCount;
        this.directionLandscapeCount = directionLandscapeCount;
        this.directionPortraitCount = directionPortraitCount;
    }

    public int getTotal() {
        return total;
    }

    public int getActiveOnlineCount() {
        return activeOnlineCount;
    }

    public int getActiveOfflineCount() {
        return activeOfflineCount;
    }

    public int getPlayDoingCount() {
        return playDoingCount;
    }

    public int getPlayNotCount() {
        return playNotCount;
    }

    public int getDirectionLandscapeCount() {
        return directionLandscapeCount;
    }

    public int getDirectionPortraitCount() {
        return directionPortraitCount;
    }
}
