/*
 * Fetches the dashboard from the remote source first and falls back to the local store when that
 * fails. A remote success is handed to the local store before the caller sees it, so a later
 * failed fetch for the same company and shop list can still find a copy. On remote failure a
 * cached copy, if found, is delivered through onFail rather than onLoaded. The single instance is
 * created lazily by the holder class.
 */
package com.sunmi.assistant.dashboard.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sunmi.assistant.dashboard.data.local.DashboardLocalDataSource;
import com.sunmi.assistant.dashboard.data.remote.DashboardRemoteDataSource;
import com.sunmi.assistant.dashboard.data.response.DashboardListResp;

import java.util.List;

import sunmi.common.data.Callback;

public class DashboardModelImpl implements DashboardModel {

    private final DashboardLocalSource mLocalSource = DashboardLocalDataSource.get();

    private final DashboardDataSource mRemoteSource = DashboardRemoteDataSource.get();

    private static final class Holder {

        private static final DashboardModel INSTANCE = new DashboardModelImpl();
    }

    public static DashboardModel get() {
        return Holder.INSTANCE;
    }

    private DashboardModelImpl() {
    }

    @Override
    public void getDashboard(int companyId, @NonNull List<Integer> shopIds,
            Callback<DashboardListResp> callback) {
        mRemoteSource.getDashboard(companyId, shopIds, new Callback<DashboardListResp>() {
            @Override
            public void onLoaded(DashboardListResp dashboard) {
                // The cache write is queued before the caller is notified; it runs in the
                // background and any error it hits is not reported here.
                mLocalSource.updateDashboard(companyId, shopIds, dashboard);
                if (callback != null) {
                    callback.onLoaded(dashboard);
                }
            }

            @Override
            public void onFail(@Nullable DashboardListResp dashboard) {
                mLocalSource.getDashboard(companyId, shopIds,
                        new Callback<DashboardListResp>() {
                            @Override
                            public void onLoaded(DashboardListResp dashboard) {
                                if (callback != null) {
                                    // A cached dashboard still arrives through onFail, carrying
                                    // the stored data as its argument.
                                    callback.onFail(dashboard);
                                }
                            }

                            @Override
                            public void onFail(@Nullable DashboardListResp dashboard) {
                                if (callback != null) {
                                    // With neither a remote result nor a cached row, the caller
                                    // gets onFail with null.
                                    callback.onFail(null);
                                }
                            }
                        });
            }
        });
    }
}
