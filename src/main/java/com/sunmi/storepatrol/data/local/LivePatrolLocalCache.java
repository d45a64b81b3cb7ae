/*
 * Keeps at most nine live patrol records for the current company, one per shop, in memory and in a
 * LitePal table, and deletes the local file at a record's URL whenever that record is dropped. The
 * singleton loads lazily: the first get starts a background database load, stores the callback and
 * answers it once loading is done. put adds a record or merges it into the existing one, saves it
 * in the background and then evicts the least recently used entries above nine. A logout
 * notification empties memory and a company switch reloads; the instance lock guards cache, size
 * and the load flags.
 */
package com.sunmi.storepatrol.data.local;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sunmi.storepatrol.data.model.LivePatrolRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.litepal.LitePal;

import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.Callback;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;

public class LivePatrolLocalCache implements BaseNotification.NotificationCenterDelegate {
    private final static String TAG = "LivePatrolLocalCache";
    private static final String CACHE_SUBFOLDER = "live_patrol";
    private static final int CACHE_MAX_SIZE = 9;
    private boolean init = false;
    private boolean isLoading = false;
    /**
     * Built in access order, so iteration runs from least to most recently used, and cache.get or
     * cache.put on a key moves that key to the end.
     */
    private LinkedHashMap<Integer, LivePatrolRecord> cache;
    /**
     * Kept separate from cache.size() and updated in load, put, trimToSize and on logout;
     * trimToSize decides eviction by this count.
     */
    private int size;
    /**
     * Holds only one waiting caller; a second get made while loading replaces the first.
     */
    private Callback<List<LivePatrolRecord>> callback;
    private Handler handler = new Handler(Looper.getMainLooper());

    private LivePatrolLocalCache() {
        LogCat.d(TAG, "Live patrol local cache INIT.");
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.companySwitch);
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.logout);
        // A capacity of 10 with load factor 1 holds nine entries without rehashing; true selects
        // access order rather than insertion order.
        cache = new LinkedHashMap<>(CACHE_MAX_SIZE + 1, 1, true);
    }

    public static LivePatrolLocalCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Creates the live_patrol folder under the app cache dir if it is missing; the mkdirs result
     * is ignored and the path is returned either way.
     */
    public static String getCachePath(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_SUBFOLDER);
        dir.mkdirs();
        return dir.getPath();
    }

    private void load() {
        BackgroundExecutor.execute(() -> {
            // Uses the same monitor as synchronized(this), so a get or put arriving during the
            // query blocks until loading ends and then finds init set.
            synchronized (LivePatrolLocalCache.this) {
                LogCat.d(TAG, "Live patrol local cache load database...");
                init = false;
                isLoading = true;
                cache.clear();
                List<LivePatrolRecord> records = null;
                try {
                    records = LitePal.where("companyId=?", String.valueOf(SpUtils.getCompanyId()))
                            .order("time DESC")
                            .find(LivePatrolRecord.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After a failed query, loadResult still sets init, so callers receive an empty
                // list rather than waiting.
                if (records == null) {
                    LogCat.d(TAG, "Live patrol local cache failed.");
                    loadResult();
                    return;
                }
                LogCat.d(TAG, "Live patrol local cache setup model...");
                // Rows come newest first, so the first record seen for a shop is kept. Example: 12
                // rows over 10 shops, two of which have two rows each, gives 2 duplicate rows plus
                // the row for the tenth shop in excess, and their files and rows are deleted.
                Set<Integer> keys = new HashSet<>(CACHE_MAX_SIZE, 1);
                List<LivePatrolRecord> copies = new ArrayList<>(CACHE_MAX_SIZE);
                List<LivePatrolRecord> excess = new ArrayList<>();
                for (LivePatrolRecord record : records) {
                    // 去除多余数据
                    if (keys.contains(record.getShopId())) {
                        excess.add(record);
                        continue;
                    }
                    if (copies.size() >= CACHE_MAX_SIZE) {
                        excess.add(record);
                        continue;
                    }
                    keys.add(record.getShopId());
                    copies.add(record);
                }
                // Inserting oldest first leaves the newest record last in access order, so the
                // oldest is the first one trimToSize evicts.
                for (int i = copies.size() - 1; i >= 0; i--) {
                    LivePatrolRecord record = copies.get(i);
                    cache.put(record.getShopId(), record);
                }
                size = cache.size();
                removeFile(excess);
                removeFromDb(excess);
                LogCat.d(TAG, "Live patrol local cache init complete.");
                loadResult();
            }
        });
    }

    /**
     * Called while load holds the lock; the nested get re-enters the same monitor and delivers on
     * the background thread.
     */
    private void loadResult() {
        init = true;
        isLoading = false;
        if (callback != null) {
            get(callback);
            callback = null;
        }
    }

    public final void get(Callback<List<LivePatrolRecord>> callback) {
        LogCat.d(TAG, "Get live patrol cache.");
        synchronized (this) {
            if (init) {
                LogCat.d(TAG, "Get live patrol cache success.");
                // Adding at the head reverses access order, so the caller receives the most
                // recently used record first.
                List<LivePatrolRecord> list = new LinkedList<>();
                for (Map.Entry<Integer, LivePatrolRecord> entry : cache.entrySet()) {
                    list.add(0, entry.getValue());
                }
                callback.onLoaded(list);
            } else {
                if (isLoading) {
                    LogCat.d(TAG, "Get live patrol cache pending.");
                    this.callback = callback;
                } else {
                    LogCat.d(TAG, "Start load live patrol cache.");
                    this.callback = callback;
                    load();
                }
            }
        }
    }

    /**
     * For a known shop, the old file is deleted only when the URL changed, and the fields are
     * copied into the cached instance, which is then returned. cache.get has already moved that
     * key to the most recent end, so it is not evicted first.
     */
    public final LivePatrolRecord put(int key, LivePatrolRecord value) {
        if (value == null) {
            throw new NullPointerException("value == null");
        }
        synchronized (this) {
            LivePatrolRecord previous = cache.get(key);
            if (previous == null) {
                cache.put(key, value);
                size++;
            } else {
                if (!Objects.equals(previous.getUrl(), value.getUrl())) {
                    removeFile(previous.getUrl());
                }
                previous.copyFrom(value);
                value = previous;
            }
        }
        LivePatrolRecord record = value;
        // Runs outside the lock; the evictions that follow may delete other shops' records but
        // never this one, since it is now the most recent.
        BackgroundExecutor.execute(record::save);
        trimToSize(CACHE_MAX_SIZE);
        BaseNotification.newInstance().postNotificationName(CommonNotifications.livePatrolRecordUpdate);
        return value;
    }

    public final void clear() {
        // A limit of -1 is never reached because size is at least 0, so the loop only stops when
        // the cache is empty.
        trimToSize(-1);
    }

    private void trimToSize(int maxSize) {
        final List<LivePatrolRecord> list = new ArrayList<>();
        while (true) {
            // Locks for one eviction at a time instead of for the whole loop.
            synchronized (this) {
                if (size <= maxSize) {
                    break;
                }
                if (cache.isEmpty()) {
                    break;
                }
                // The first entry in access order is the least recently used.
                Map.Entry<Integer, LivePatrolRecord> toEvict = cache.entrySet().iterator().next();
                Integer key = toEvict.getKey();
                LivePatrolRecord value = toEvict.getValue();
                cache.remove(key);
                size--;
                list.add(value);
            }
        }
        // File and row deletions are queued after the loop, outside the lock.
        removeFile(list);
        removeFromDb(list);
    }

    private void removeFile(List<LivePatrolRecord> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        BackgroundExecutor.execute(() -> {
            for (LivePatrolRecord record : list) {
                if (TextUtils.isEmpty(record.getUrl())) {
                    continue;
                }
                new File(record.getUrl()).delete();
            }
        });
    }

    private void removeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        BackgroundExecutor.execute(() -> new File(path).delete());
    }

    private void removeFromDb(List<LivePatrolRecord> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        BackgroundExecutor.execute(() -> {
            for (LivePatrolRecord record : list) {
                record.delete();
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Clears memory only; database rows and files stay, and the next get reloads them because
        // init is false.
        if (id == CommonNotifications.logout) {
            synchronized (this) {
                init = false;
                cache.clear();
                size = 0;
            }
        } else if (id == CommonNotifications.companySwitch) {
            // load clears the map and sets size itself, so no reset is needed here.
            load();
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and class loading makes that
     * creation thread-safe.
     */
    private static final class Holder {
        private static final LivePatrolLocalCache INSTANCE = new LivePatrolLocalCache();
    }
}
