/*
 * Declares an asynchronous lookup of a company's dashboard for a list of shops, with the result
 * delivered through a callback.
 */
package com.sunmi.assistant.dashboard.data;

import androidx.annotation.NonNull;

import com.sunmi.assistant.dashboard.data.response.DashboardListResp;

import java.util.List;

import sunmi.common.data.Callback;

public interface DashboardDataSource {

    void getDashboard(int companyId, @NonNull List<Integer> shopIds,
            @NonNull Callback<DashboardListResp> callback);
}
