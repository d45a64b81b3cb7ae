/*
 * Caches dashboard responses in a LitePal table keyed by the company id and a sorted text form of
 * the shop id list, storing the response as JSON. Reads and writes both run on a background
 * executor, and read results are posted back to the main thread through a Handler. A write
 * replaces any row already stored for its key by deleting before saving, and failures are only
 * printed.
 */
package com.sunmi.assistant.dashboard.data.local;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.sunmi.assistant.dashboard.data.DashboardLocalSource;
import com.sunmi.assistant.dashboard.data.response.DashboardListResp;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.litepal.LitePal;

import sunmi.common.data.Callback;
import sunmi.common.utils.json.JsonUtils;

public class DashboardLocalDataSource implements DashboardLocalSource {

    private static final String TAG = "DashboardLocalDataSource";

    private static final class Holder {

        private static final DashboardLocalSource
                INSTANCE = new DashboardLocalDataSource();
    }

    public static DashboardLocalSource get() {
        return DashboardLocalDataSource.Holder.INSTANCE;
    }

    private Handler handler;

    private DashboardLocalDataSource() {
        // Bound to the main looper so every callback from getDashboard runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void getDashboard(int companyId, @NonNull List<Integer> shopIds,
            @NonNull Callback<DashboardListResp> callback) {
        BackgroundExecutor.execute(() -> {
            String strCompanyId = String.valueOf(companyId);
            String strShopIds = list2String(shopIds);
            List<DashboardDao> daoList;
            try {
                // A query exception is handled like an empty result and ends in onFail(null).
                daoList = LitePal.where("companyId = ? AND shopIds = ?", strCompanyId, strShopIds)
                        .find(DashboardDao.class);
            } catch (Exception e) {
                e.printStackTrace();
                daoList = null;
            }
            if (daoList != null && !daoList.isEmpty()) {
                // Only the first matching row is read.
                DashboardListResp dashboard = JsonUtils.fromJson(daoList.get(0).getContent(),
                        DashboardListResp.class);
                handler.post(() -> callback.onLoaded(dashboard));
            } else {
                handler.post(() -> callback.onFail(null));
            }
        });
    }

    @Override
    public void updateDashboard(int companyId, @NonNull List<Integer> shopIds,
            @NonNull DashboardListResp dashboard) {
        BackgroundExecutor.execute(() -> {
            String strCompanyId = String.valueOf(companyId);
            String strShopIds = list2String(shopIds);
            try {
                // Deleting before saving keeps one row per key instead of adding a new row each
                // time.
                LitePal.deleteAll(DashboardDao.class, "companyId = ? AND shopIds = ?",
                        strCompanyId, strShopIds);
                new DashboardDao(companyId, strShopIds, JsonUtils.toJson(dashboard)).save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the lookup key, e.g. [7, 3, 5] becomes "[3,5,7]" and an empty list gives "[]".
     * Sorting makes shop order irrelevant to the key, but it reorders the caller's list in place,
     * so the list must be mutable.
     */
    private String list2String(List<Integer> shopIds) {
        Collections.sort(shopIds);
        Iterator<Integer> it = shopIds.iterator();
        if (!it.hasNext()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (;;) {
            Integer id = it.next();
            sb.append(id);
            if (!it.hasNext()) {
                return sb.append(']').toString();
            }
            sb.append(',');
        }
    }
}
