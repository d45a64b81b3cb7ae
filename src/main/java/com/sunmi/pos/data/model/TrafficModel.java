/*
 * Pairs a date's traffic string with the per-app AppTrafficModel rows shown under it; both fields
 * start null and are set through setters.
 */
package com.sunmi.pos.data.model;

import java.util.List;

public class TrafficModel {
    private String dateTraffic;
    private List<AppTrafficModel> models;

    public String getDateTraffic() {
        return dateTraffic;
    }

    public void setDateTraffic(String dateTraffic) {
        this.dateTraffic = dateTraffic;
    }

    public List<AppTrafficModel> getModels() {
        return models;
    }

    public void setModels(List<AppTrafficModel> models) {
        this.models = models;
    }
}
