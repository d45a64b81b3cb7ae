/*
 * Keeps the user's selected shops in an in-memory list that is backed by a LitePal table of
 * ShopSelectedDao rows. Reads try the cache first, then the table, and `load` also falls back to
 * the remote shop list from CommonModel. If no selection can be found, the user is logged out and
 * sent to the login screen. Writes replace the cache under the manager's own monitor and then
 * rewrite the table on a background executor. A logout notification wipes both the cache and the
 * table.
 */
package sunmi.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.commonlibrary.R;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.litepal.LitePal;
import org.litepal.LitePalApplication;

import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.CommonModel;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.EmptyCallback;
import sunmi.common.data.SingleCallbackAdapter;
import sunmi.common.data.local.ShopSelectedDao;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.ShopNode;
import sunmi.common.notification.BaseNotification;
import sunmi.common.router.LoginApi;
import sunmi.common.utils.log.LogCat;

public class ShopManager implements BaseNotification.NotificationCenterDelegate {

    private static final String TAG = "ShopManager";

    /**
     * Current selection, touched only inside synchronized(this). `get` hands out a new list and
     * `getFirst` a new ShopItem rather than this list.
     */
    private final ArrayList<ShopItem> cache;

    /**
     * Bound to the main looper, so every `load` callback runs on the UI thread whether the data
     * came from cache, disk or network.
     */
    private final Handler handler;
    private final CommonModel model;

    private ShopManager() {
        cache = new ArrayList<>(0);
        handler = new Handler(Looper.getMainLooper());
        model = CommonModelImpl.get();

        // After this registration, `didReceivedNotification` clears the cache and the table
        // whenever the logout notification arrives.
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.logout);
    }

    /**
     * Holder idiom: INSTANCE is built on the first `getInstance` call, and JVM class
     * initialisation makes that thread-safe without locking.
     */
    private static final class Holder {
        private static final ShopManager INSTANCE = new ShopManager();
    }

    public static ShopManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Fills the cache if needed, then posts `callback` to the main thread. If the disk has no rows
     * and the remote list is null or empty, the user is logged out and `callback` is never posted.
     */
    public void load(final EmptyCallback callback) {
        LogCat.i(TAG, "[Load] Shop select load...");
        synchronized (this) {
            if (!cache.isEmpty()) {
                LogCat.i(TAG, "[Load] Shop select load from cache.");
                printShop();
                handler.post(callback::onResult);
                return;
            }
        }

        LogCat.e(TAG, "[Load] Shop select cache not hit... Load from disk.");
        BackgroundExecutor.execute(() -> {
            if (loadFromDiskFailed()) {
                loadFromRemote(callback);
            } else {
                LogCat.i(TAG, "[Load] Shop select load from disk.");
                printShop();
                handler.post(callback::onResult);
            }
        });
    }

    /**
     * Returns true when the table cannot be read or holds no rows, and leaves the cache untouched
     * in that case. A false result means the cache was replaced with one ShopItem per row, so it
     * then holds at least one item.
     */
    private boolean loadFromDiskFailed() {
        List<ShopSelectedDao> daoList;
        try {
            daoList = LitePal.findAll(ShopSelectedDao.class);
        } catch (Exception e) {
            printStackTrace(e);
            daoList = null;
        }

        if (daoList == null || daoList.isEmpty()) {
            return true;
        }

        synchronized (this) {
            cache.clear();
            for (ShopSelectedDao dao : daoList) {
                cache.add(new ShopItem(dao));
            }
        }
        return false;
    }

    private void loadFromRemote(final EmptyCallback callback) {
        LogCat.e(TAG, "[Load] Shop select cache not hit... Load from remote.");

        final int companyId = SpUtils.getCompanyId();
        model.getShopList(companyId, true, false, new SingleCallbackAdapter<List<ShopNode>>() {
            @Override
            public void onResult(@Nullable final List<ShopNode> result) {
                // An empty remote list means the company has no shops to select, so the session is
                // ended instead of answering the callback.
                if (result == null || result.isEmpty()) {
                    logout();
                    return;
                }
                // Built in the same loop as the cache, so the saved rows mirror the cache one for
                // one.
                List<ShopSelectedDao> daoList = new ArrayList<>(result.size());
                synchronized (ShopManager.this) {
                    cache.clear();
                    for (ShopNode node : result) {
                        ShopItem item = new ShopItem(node.getOrgId(), node.getOrgName());
                        cache.add(item);
                        daoList.add(new ShopSelectedDao(item));
                    }
                }
                LogCat.i(TAG, "[Load] Load shop select from remote.");
                printShop();
                handler.post(callback::onResult);
                // The callback is queued first; `save` moves itself off the main thread if this
                // result arrives there.
                save(daoList);
            }
        });
    }

    /**
     * Synchronous read. It may hit the disk on the caller's thread while holding the lock, and it
     * never asks the remote. It returns null after triggering logout when the table is empty too.
     */
    @Nullable
    public ArrayList<ShopItem> get() {
        synchronized (this) {
            if (cache.isEmpty()) {
                LogCat.e(TAG, "[GET] Shop select cache not hit... Load from disk.");
                if (loadFromDiskFailed()) {
                    logout();
                    return null;
                }
            }

            LogCat.i(TAG, "[GET] Get shop select.");
            printShop();
            return new ArrayList<>(cache);
        }
    }

    /**
     * Same fallback as `get`, but returns a copy of only the first shop.
     */
    @Deprecated
    public ShopItem getFirst() {
        synchronized (this) {
            if (cache.isEmpty()) {
                LogCat.e(TAG, "[GET] Shop select cache not hit... Load from disk.");
                if (loadFromDiskFailed()) {
                    logout();
                    return null;
                }
            }

            LogCat.i(TAG, "[GET] Get shop select.");
            printShop();
            // Index 0 exists here: either the cache was non-empty, or `loadFromDiskFailed`
            // returned false, which it does only after adding at least one row.
            return new ShopItem(cache.get(0));
        }
    }

    /**
     * Replaces the whole selection with this single shop; the table rewrite happens later on a
     * background thread.
     */
    public void put(final int shopId, @NonNull final String shopName) {
        final ShopItem item = new ShopItem(shopId, shopName);
        synchronized (this) {
            cache.clear();
            cache.add(item);
        }
        LogCat.i(TAG, "[PUT] Put shop select.");
        printShop();

        BackgroundExecutor.execute(() -> save(new ShopSelectedDao(item)));
    }

    public void put(@NonNull final List<ShopItem> list) {
        // An empty list is ignored, so the previous selection stays in place.
        if (list.isEmpty()) {
            return;
        }

        synchronized (this) {
            cache.clear();
            for (ShopItem item : list) {
                cache.add(new ShopItem(item));
            }
        }
        LogCat.i(TAG, "[PUT] Put shop select.");
        printShop();

        BackgroundExecutor.execute(() -> save(createDaoList(list)));
    }

    /**
     * Converts the nodes before taking the lock so the locked section only swaps the contents.
     */
    public void putNodeList(@NonNull final List<ShopNode> list) {
        if (list.isEmpty()) {
            return;
        }

        List<ShopItem> items = new ArrayList<>(list.size());
        for (ShopNode node : list) {
            items.add(new ShopItem(node));
        }

        synchronized (this) {
            cache.clear();
            cache.addAll(items);
        }
        LogCat.i(TAG, "[PUT] Put shop select.");
        printShop();

        BackgroundExecutor.execute(() -> save(createDaoList(items)));
    }

    /**
     * Renames only the first cached item with a matching id, while the table update renames every
     * matching row. For example, shopId 12 runs "shopId = ?" with "12". An unknown id changes
     * nothing.
     */
    public void update(final int shopId, final String newShopName) {
        synchronized (this) {
            for (ShopItem item : this.cache) {
                if (item.getShopId() == shopId) {
                    item.setShopName(newShopName);
                    break;
                }
            }
        }

        BackgroundExecutor.execute(() -> {
            String varShopId = String.valueOf(shopId);
            ContentValues values = new ContentValues();
            values.put("shopName", newShopName);

            LitePal.updateAll(ShopSelectedDao.class, values,
                    "shopId = ?", varShopId);
        });
    }

    /**
     * Empties the cache at once and deletes every stored row asynchronously; a failed delete is
     * only logged.
     */
    public void clear() {
        synchronized (this) {
            cache.clear();
        }
        BackgroundExecutor.execute(() -> {
            try {
                LitePal.deleteAll(ShopSelectedDao.class);
            } catch (Exception e) {
                printStackTrace(e);
            }
        });
    }

    @NonNull
    private List<ShopSelectedDao> createDaoList(@NonNull final List<ShopItem> list) {
        List<ShopSelectedDao> result = new ArrayList<>(list.size());
        for (ShopItem shopItem : list) {
            result.add(new ShopSelectedDao(shopItem));
        }
        return result;
    }

    /**
     * Replaces the table contents by deleting all rows and then saving the list. On the main
     * looper it re-posts itself, and the background call then passes this check. Errors are only
     * logged.
     */
    private void save(@NonNull final List<ShopSelectedDao> list) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.execute(() -> save(list));
            return;
        }

        try {
            LitePal.deleteAll(ShopSelectedDao.class);
            LitePal.saveAll(list);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /**
     * Single-row variant of the list `save`, with the same replace-all and re-dispatch behaviour.
     */
    private void save(@NonNull final ShopSelectedDao dao) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.execute(() -> save(dao));
            return;
        }

        try {
            LitePal.deleteAll(ShopSelectedDao.class);
            dao.save();
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /**
     * Ends the session: logs where it was triggered from, shows a permission toast, clears login
     * state and opens the login screen.
     */
    private void logout() {
        LogCat.e(TAG, "Shop select cache missing... Logout.");
        // A fresh Throwable records the call path that led to the logout.
        printStackTrace(new Throwable());

        Context context = LitePalApplication.getContext();
        ToastUtils.toastForShort(context, R.string.permission_denied_shop);
        CommonHelper.logout();
        Router.withApi(LoginApi.class).goToLogin(context, "");
    }

    private void printShop() {
        // The lock and loop run only when the logging switch is on.
        if (LogCat.isSwitch()) {
            LogCat.d(TAG, "---------- Shops Start: ----------");
            synchronized (this) {
                for (ShopItem it : cache) {
                    LogCat.d(TAG, it.toString());
                }
            }
            LogCat.d(TAG, "---------- Shops End. ----------");
        }
    }

    private void printStackTrace(Throwable e) {
        LogCat.e(TAG, Log.getStackTraceString(e));
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the logout notification is registered, so any callback here clears the selection.
        clear();
    }
}
