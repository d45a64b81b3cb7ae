/*
 * Declares the dashboard fetch that callers use; unlike the data source's version, the callback
 * here is not marked non-null.
 */
package com.sunmi.assistant.dashboard.data;

import androidx.annotation.NonNull;

import com.sunmi.assistant.dashboard.data.response.DashboardListResp;

import java.util.List;

import sunmi.common.data.Callback;

public interface DashboardModel {

    void getDashboard(int companyId, @NonNull List<Integer> shopIds,
            Callback<DashboardListResp> callback);
}
