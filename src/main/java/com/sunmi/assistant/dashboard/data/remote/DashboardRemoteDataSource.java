/*
 * Adapts DashboardApi's Retrofit callback to the DashboardDataSource contract. getDashboard
 * forwards the company and shop ids and translates success and failure into the caller's Callback.
 * Only the module list is served here.
 */
package com.sunmi.assistant.dashboard.data.remote;

import androidx.annotation.NonNull;

import com.sunmi.assistant.dashboard.data.DashboardDataSource;
import com.sunmi.assistant.dashboard.data.response.DashboardListResp;

import java.util.List;

import sunmi.common.data.Callback;
import sunmi.common.rpc.retrofit.RetrofitCallback;

public class DashboardRemoteDataSource implements DashboardDataSource {
    private static final String TAG = "DashboardRemoteDataSource";

    /**
     * Returns the single Holder instance, typed as the DashboardDataSource interface.
     */
    public static DashboardDataSource get() {
        return Holder.INSTANCE;
    }

    private DashboardRemoteDataSource() {
    }

    @Override
    public void getDashboard(int companyId, @NonNull List<Integer> shopIds,
            @NonNull Callback<DashboardListResp> callback) {
        DashboardApi.get().getDashboardList(companyId, shopIds,
                new RetrofitCallback<DashboardListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, DashboardListResp data) {
                        // The parsed payload is passed through unchanged.
                        callback.onLoaded(data);
                    }

                    @Override
                    public void onFail(int code, String msg, DashboardListResp data) {
                        // The failure code, message and data are dropped, and the caller's onFail
                        // always receives null, so the cause of a failure cannot be told apart.
                        callback.onFail(null);
                    }
                });
    }

    private static final class Holder {
        private static final DashboardDataSource INSTANCE = new DashboardRemoteDataSource();
    }
}
