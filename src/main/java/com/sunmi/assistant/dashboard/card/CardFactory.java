/*
 * Maps a dashboard status tag to its card class and hands out one lazily created card per tag,
 * kept in a static cache for the life of the process. The same tag table answers
 * isCardUnsupported, so get returns null exactly for the tags that isCardUnsupported reports.
 */
package com.sunmi.assistant.dashboard.card;

import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.sunmi.assistant.dashboard.data.model.DashboardCardStatus;

public class CardFactory {

    /**
     * CACHE holds at most one card per tag; later get calls for that tag return the same object,
     * so its state carries over between callers.
     */
    private static final ArrayMap<String, BaseDashboardCard<?>> CACHE = new ArrayMap<>();
    private static final ArrayMap<String, Class<?>> TAG_MAP = new ArrayMap<>();

    static {
        TAG_MAP.put("device", DashboardAddDeviceCard.class);
        TAG_MAP.put("demo", DashboardDemoCard.class);
        TAG_MAP.put("edit", DashboardEditCard.class);
        TAG_MAP.put("BUSINESS_ANALYSIS", DashboardOverviewCard.class);
        TAG_MAP.put("REMOTE_MANAGE", DashboardPosManageCard.class);
        TAG_MAP.put("TAKEOUT", DashboardTakeoutCard.class);
        TAG_MAP.put("AUDIT", DashboardCashAuditCard.class);
        TAG_MAP.put("AUDIT_SECURITY", DashboardCashGuardCard.class);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends BaseDashboardCard<M>, M extends BaseDashboardCard.BaseModel>
    T get(DashboardCardStatus status) {
        String tag = status.getTag();
        BaseDashboardCard<M> card = (BaseDashboardCard<M>) CACHE.get(tag);
        if (card == null) {
            Class<?> clz = TAG_MAP.get(tag);
            if (clz == null) {
                return null;
            }
            try {
                // Reflection needs an accessible no-argument constructor; a missing or
                // inaccessible one is rethrown as an IllegalStateException naming the original
                // exception type.
                card = (BaseDashboardCard<M>) clz.newInstance();
                CACHE.put(tag, card);
            } catch (IllegalAccessException | InstantiationException e) {
                throw new IllegalStateException("Create card failed: " + e.getClass().getSimpleName()
                        + ": " + e.getLocalizedMessage());
            }
        }
        // Unchecked cast: a caller asking for a type other than the registered class gets a
        // ClassCastException where the result is assigned.
        return (T) card;
    }

    public static boolean isCardUnsupported(String tag) {
        return !TAG_MAP.containsKey(tag);
    }

}
