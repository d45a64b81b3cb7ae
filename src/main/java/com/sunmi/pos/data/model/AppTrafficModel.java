/*
 * Mutable holder for one row of a traffic list, filled through setters. It carries an app's name,
 * icon, formatted traffic and a progress value, plus a title, a total traffic and an empty-state
 * text next to a first-row flag.
 */
package com.sunmi.pos.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.sunmi.pos.R;

public class AppTrafficModel {
    private String name;
    private String imgUrl;
    /**
     * No range check is applied, so the setter stores whatever value the caller computed.
     */
    private double progress;
    private String traffic;
    /**
     * Defaults to false, so a row reports isFirst only after setFirst(true) has been called on it.
     */
    private boolean isFirst = false;
    private String title;
    private String totalTraffic;
    private String noData;

    public String getName() {
        return name;
    }

    /**
     * Uses the same fallback as AppInfo: a null or empty name displays as the unknown-app string,
     * while getName returns the raw value.
     */
    public String getDisplayName(Context context) {
        if (TextUtils.isEmpty(name))
            return context.getString(R.string.pos_name_app_unknown);

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalTraffic() {
        return totalTraffic;
    }

    public void setTotalTraffic(String totalTraffic) {
        this.totalTraffic = totalTraffic;
    }

    public String getNoData() {
        return noData;
    }

    public void setNoData(String noData) {
        this.noData = noData;
    }
}
