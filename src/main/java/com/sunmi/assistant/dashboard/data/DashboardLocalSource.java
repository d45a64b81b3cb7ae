/*
 * Adds to the dashboard lookup a write that stores a dashboard under the same company and
 * shop-list key that the lookup reads.
 */
package com.sunmi.assistant.dashboard.data;

import androidx.annotation.NonNull;

import com.sunmi.assistant.dashboard.data.response.DashboardListResp;

import java.util.List;

public interface DashboardLocalSource extends DashboardDataSource {

    void updateDashboard(int companyId, @NonNull List<Integer> shopIds,
            @NonNull DashboardListResp dashboard);
}
