/*
 * Loads account data for the app from an in-memory cache, a local database source or a remote
 * source, and keeps the three in step. The data covers device categories, permissions, shop trees,
 * device lists and SaaS import status. Most loaders share one shape: a cache hit answers at once.
 * When local reads are allowed, a local hit is passed to the caller and then refreshed from remote
 * with a null callback, so the caller hears only once; otherwise the caller gets the remote
 * outcome. A remote success updates the memory caches and rewrites database rows on a background
 * executor. For most data types a remote failure falls back to local or cached data, which is
 * delivered through onFail. Notifications clear the per-company caches.
 */
package sunmi.common.data;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.litepal.LitePal;

import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.local.CommonLocalDataSource;
import sunmi.common.data.local.PermissionDao2;
import sunmi.common.data.local.SaasStatusDao;
import sunmi.common.data.local.ShopNodeDao;
import sunmi.common.data.model.DeviceCategory;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopNode;
import sunmi.common.data.model.SmDevice;
import sunmi.common.data.remote.CommonRemoteDataSource;
import sunmi.common.model.SaasStatus;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.json.JsonUtils;

/**
 * Single shared model; it registers itself as a notification delegate so it can drop its caches
 * when the account or shop set changes.
 */
public class CommonModelImpl implements CommonModel, BaseNotification.NotificationCenterDelegate {
    private static final String TAG = "CommonModelImpl";

    /**
     * Both sources implement the same CommonDataSource interface, so each loader can call the same
     * method name on either one and route the callbacks differently.
     */
    private final CommonDataSource remoteDataSource;
    private final CommonDataSource localDataSource;
    /**
     * Built lazily by getAgeRange and never cleared afterwards.
     */
    private SparseIntArray ageMapCache;
    /**
     * Holds the last remote result. Local results are never stored here, so an empty map means no
     * remote load has succeeded yet.
     */
    private ArrayMap<String, DeviceCategory> deviceCategoryCache = new ArrayMap<>();
    /**
     * Keyed by company id; each value maps a permission name to whether it is granted. Remote
     * results are merged in rather than replacing the map, so entries gathered by earlier requests
     * stay.
     */
    private final SparseArray<ArrayMap<String, Boolean>> permissionCache = new SparseArray<>(4);
    /**
     * The three shop caches below are keyed by company id; getShopTreeFromRemote fills them
     * together and removes them together, so they describe the same tree.
     */
    private final SparseArray<List<ShopNode>> shopListCache = new SparseArray<>(4);
    private final SparseArray<SparseArray<ShopNode>> shopMapCache = new SparseArray<>(4);
    private final SparseArray<ShopNode> shopTreeCache = new SparseArray<>(4);
    /**
     * Company id, then shop id, then that shop's status list. Each successful remote load replaces
     * the whole company entry.
     */
    private final SparseArray<SparseArray<List<SaasStatus>>> mSaasStatus = new SparseArray<>(4);

    /**
     * Holder idiom: INSTANCE is created when Holder is first used, that is on the first call to
     * get(), and class initialisation makes that happen once.
     */
    private static final class Holder {
        private static final CommonModel INSTANCE = new CommonModelImpl();
    }

    public static CommonModel get() {
        return Holder.INSTANCE;
    }

    /**
     * Private so instances come only from Holder. Sticky observer registration for the four
     * notification ids routes them to didReceivedNotification.
     */
    private CommonModelImpl() {
        remoteDataSource = CommonRemoteDataSource.get();
        localDataSource = CommonLocalDataSource.get();
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.logout);
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.companySwitch);
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.importShop);
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.shopCreate);
    }

    @Override
    public SparseIntArray getAgeRange() {
        if (ageMapCache == null || ageMapCache.size() == 0) {
            ageMapCache = new SparseIntArray(6);
            ageMapCache.put(0, R.string.age_range_name_100);
            ageMapCache.put(4, R.string.age_range_name_4);
            ageMapCache.put(5, R.string.age_range_name_5);
            ageMapCache.put(6, R.string.age_range_name_6);
            ageMapCache.put(7, R.string.age_range_name_7);
            ageMapCache.put(8, R.string.age_range_name_8);
        }
        return ageMapCache;
    }

    @Override
    public void getDeviceCategory(Callback<ArrayMap<String, DeviceCategory>> callback) {
        // A filled cache answers synchronously and skips both sources.
        if (!deviceCategoryCache.isEmpty()) {
            if (callback != null) {
                callback.onLoaded(deviceCategoryCache);
            }
            return;
        }
        //优先从本地获取数据，再尝试更新远程数据
        localDataSource.getDeviceCategory(new Callback<ArrayMap<String, DeviceCategory>>() {
            @Override
            public void onLoaded(ArrayMap<String, DeviceCategory> result) {
                // A local hit answers the caller first, then remote is asked with a null callback
                // so the newer data only lands in the cache and the database.
                if (callback != null) {
                    callback.onLoaded(result);
                }
                getDeviceCategoryFromRemote(null);
            }

            @Override
            public void onFail(@Nullable ArrayMap<String, DeviceCategory> errResult) {
                // When the local read fails, the caller's callback goes to remote and receives
                // whatever remote reports.
                getDeviceCategoryFromRemote(callback);
            }
        });
    }

    /**
     * Success replaces the memory cache and persists the categories. A failure is passed on as it
     * is, with no local fallback, because the local source was already tried or skipped.
     */
    private void getDeviceCategoryFromRemote(@Nullable Callback<ArrayMap<String, DeviceCategory>> callback) {
        remoteDataSource.getDeviceCategory(new Callback<ArrayMap<String, DeviceCategory>>() {
            @Override
            public void onLoaded(ArrayMap<String, DeviceCategory> result) {
                deviceCategoryCache = result;
                // Saved on the background executor; any exception is only printed and never
                // reaches the callback.
                BackgroundExecutor.execute(() -> {
                    Collection<DeviceCategory> deviceCategoryList = result.values();
                    try {
                        LitePal.saveAll(deviceCategoryList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                if (callback != null) {
                    callback.onLoaded(result);
                }
            }

            @Override
            public void onFail(@Nullable ArrayMap<String, DeviceCategory> errResult) {
                if (callback != null) {
                    callback.onFail(errResult);
                }
            }
        });
    }

    @Override
    public void getPermissions(int companyId, List<String> permissionsList, boolean useCache, final boolean useDb, Callback<ArrayMap<String, Boolean>> callback) {
        ArrayMap<String, Boolean> permissions = new ArrayMap<>();
        ArrayMap<String, Boolean> cache = null;
        if (useCache) {
            cache = permissionCache.get(companyId);
            // useCache is reused as the running flag: it turns false when the company has no cache
            // entry or any requested name is absent.
            useCache = cache != null;
        }
        if (useCache) {
            for (String permission : permissionsList) {
                Boolean b = cache.get(permission);
                if (b == null) {
                    useCache = false;
                    break;
                }
                permissions.put(permission, b);
            }
        }
        if (useCache) {
            if (callback != null) {
                callback.onLoaded(permissions);
            }
            return;
        }
        // A database hit answers the caller and starts a silent remote refresh. A database miss,
        // or useDb false, hands the caller to remote directly.
        if (useDb) {
            localDataSource.getPermissions(companyId, permissionsList, new Callback<ArrayMap<String, Boolean>>() {
                @Override
                public void onLoaded(ArrayMap<String, Boolean> result) {
                    if (callback != null) {
                        callback.onLoaded(result);
                    }
                    getPermissionsFromRemote(companyId, permissionsList, null);
                }

                @Override
                public void onFail(@Nullable ArrayMap<String, Boolean> errResult) {
                    getPermissionsFromRemote(companyId, permissionsList, callback);
                }
            });
        } else {
            getPermissionsFromRemote(companyId, permissionsList, callback);
        }
    }

    /**
     * On success the result is merged into the memory cache and mirrored to PermissionDao2 rows.
     * On failure a non-null callback gets local data overlaid with cached values through onFail.
     */
    private void getPermissionsFromRemote(int companyId, List<String> permissionsList, final Callback<ArrayMap<String, Boolean>> callback) {
        remoteDataSource.getPermissions(companyId, permissionsList, new Callback<ArrayMap<String, Boolean>>() {
            @Override
            public void onLoaded(ArrayMap<String, Boolean> result) {
                // The company's cache map is created on first use and then only added to, so names
                // absent from this result keep their earlier values.
                ArrayMap<String, Boolean> cache = permissionCache.get(companyId);
                if (cache == null) {
                    cache = new ArrayMap<>();
                    permissionCache.put(companyId, cache);
                }
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    cache.put(entry.getKey(), entry.getValue());
                }
                BackgroundExecutor.execute(() -> {
                    List<PermissionDao2> list = new ArrayList<>();
                    StringBuilder permissions = new StringBuilder();
                    // where clause followed by its bound arguments
                    List<String> conditions = new ArrayList<>();
                    // companyId is the first bound argument. After the loop the clause is inserted
                    // at index 0, which gives LitePal its expected [clause, arg1, arg2, ...]
                    // array. For example, a result {a, b} yields "companyId = ? AND permission in
                    // (?,?)" with arguments [companyId, "a", "b"].
                    conditions.add(String.valueOf(companyId));
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        String permission = entry.getKey();
                        list.add(new PermissionDao2(companyId, permission, entry.getValue()));
                        if (permissions.length() > 0) {
                            permissions.append(",");
                        }
                        permissions.append("?");
                        conditions.add(permission);
                    }
                    String where = String.format(Locale.getDefault(), "companyId = ? AND permission in (%s)", permissions.toString());
                    conditions.add(0, where);
                    // Only rows for the returned permissions are deleted and rewritten, so stored
                    // rows for other permission names are left untouched.
                    try {
                        LitePal.deleteAll(PermissionDao2.class, conditions.toArray(new String[0]));
                        LitePal.saveAll(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                if (callback != null) {
                    callback.onLoaded(result);
                }
            }

            @Override
            public void onFail(@Nullable ArrayMap<String, Boolean> errResult) {
                // A background refresh has no callback, so its failure is dropped without touching
                // local data.
                if (callback == null) {
                    return;
                }
                // Remote failed, so the best known data is built from local rows with the memory
                // cache laid over them. It is reported through onFail so the caller still knows
                // the fresh load failed.
                localDataSource.getPermissions(companyId, permissionsList, new Callback<ArrayMap<String, Boolean>>() {
                    @Override
                    public void onLoaded(ArrayMap<String, Boolean> result) {
                        onResult(result);
                    }

                    @Override
                    public void onFail(@Nullable ArrayMap<String, Boolean> errResult) {
                        onResult(errResult != null ? errResult : new ArrayMap<>());
                    }

                    // For requested permissions, cached values win over local ones. When the
                    // company has no cache entry, the local map, or an empty map if local failed
                    // too, is passed on unchanged.
                    private void onResult(ArrayMap<String, Boolean> app) {
                        ArrayMap<String, Boolean> cache = permissionCache.get(companyId);
                        if (cache == null) {
                            callback.onFail(app);
                            return;
                        }
                        for (String permission : permissionsList) {
                            Boolean b = cache.get(permission);
                            if (b != null) {
                                app.put(permission, b);
                            }
                        }
                        callback.onFail(app);
                    }
                });
            }
        });
    }

    @Override
    public void getShopList(int companyId, boolean useCache, boolean useLocal, Callback<List<ShopNode>> callback) {
        if (useCache) {
            List<ShopNode> list = shopListCache.get(companyId);
            if (list != null) {
                if (callback != null) {
                    callback.onLoaded(list);
                }
                return;
            }
        }
        if (useLocal) {
            localDataSource.getShopTree(companyId, new Callback<ShopNode>() {
                @Override
                public void onLoaded(ShopNode node) {
                    if (callback != null) {
                        List<ShopNode> list = new ArrayList<>();
                        // The local tree is flattened on each call and not stored; only a remote
                        // load fills shopListCache.
                        updateShopListAndMap(list, null, node);
                        callback.onLoaded(list);
                    }
                    getShopTreeFromRemote(companyId, null);
                }

                @Override
                public void onFail(@Nullable ShopNode errResult) {
                    // The adapter converts the remote tree result into the list form for both
                    // success and failure.
                    getShopTreeFromRemote(companyId, new ShopListCallbackAdapter(callback));
                }
            });
        } else {
            getShopTreeFromRemote(companyId, new ShopListCallbackAdapter(callback));
        }
    }

    @Override
    public void getShopMap(int companyId, boolean useCache, boolean useLocal, Callback<SparseArray<ShopNode>> callback) {
        if (useCache) {
            SparseArray<ShopNode> map = shopMapCache.get(companyId);
            if (map != null) {
                if (callback != null) {
                    callback.onLoaded(map);
                }
                return;
            }
        }
        if (useLocal) {
            localDataSource.getShopTree(companyId, new Callback<ShopNode>() {
                @Override
                public void onLoaded(ShopNode node) {
                    if (callback != null) {
                        SparseArray<ShopNode> map = new SparseArray<>();
                        updateShopListAndMap(null, map, node);
                        callback.onLoaded(map);
                    }
                    getShopTreeFromRemote(companyId, null);
                }

                @Override
                public void onFail(@Nullable ShopNode errResult) {
                    getShopTreeFromRemote(companyId, new ShopMapCallbackAdapter(callback));
                }
            });
        } else {
            getShopTreeFromRemote(companyId, new ShopMapCallbackAdapter(callback));
        }
    }

    @Override
    public void getShopTree(int companyId, boolean useCache, boolean useLocal, Callback<ShopNode> callback) {
        if (useCache) {
            ShopNode node = shopTreeCache.get(companyId);
            if (node != null) {
                if (callback != null) {
                    node.updateCompany();
                    callback.onLoaded(node);
                }
                return;
            }
        }
        if (useLocal) {
            localDataSource.getShopTree(companyId, new Callback<ShopNode>() {
                @Override
                public void onLoaded(ShopNode result) {
                    if (callback != null) {
                        result.updateCompany();
                        callback.onLoaded(result);
                    }
                    getShopTreeFromRemote(companyId, null);
                }

                @Override
                public void onFail(@Nullable ShopNode errResult) {
                    getShopTreeFromRemote(companyId, callback);
                }
            });
        } else {
            getShopTreeFromRemote(companyId, callback);
        }
    }

    /**
     * Loads the tree remotely. On success it notifies first, then updates the caches and storage.
     * On failure it gives a non-null callback the local tree through onFail.
     */
    private void getShopTreeFromRemote(int companyId, Callback<ShopNode> callback) {
        remoteDataSource.getShopTree(companyId, new Callback<ShopNode>() {
            @Override
            public void onLoaded(ShopNode node) {
                if (callback != null) {
                    node.updateCompany();
                    callback.onLoaded(node);
                }
                // A tree with no children clears all three caches for the company and is not
                // persisted, so the next cached call goes back to the sources.
                if (node.getChildren() == null || node.getChildren().isEmpty()) {
                    shopListCache.remove(companyId);
                    shopMapCache.remove(companyId);
                    shopTreeCache.remove(companyId);
                    return;
                }
                List<ShopNode> list = new ArrayList<>();
                SparseArray<ShopNode> map = new SparseArray<>();
                // One traversal fills both the list and the map; all three caches are then set for
                // the same company so they stay consistent.
                updateShopListAndMap(list, map, node);
                shopListCache.put(companyId, list);
                shopMapCache.put(companyId, map);
                shopTreeCache.put(companyId, node);
                // The whole tree is stored as JSON in one row per company; saveOrUpdate matches
                // that row by companyId.
                BackgroundExecutor.execute(() -> new ShopNodeDao(companyId, JsonUtils.toJson(node)).saveOrUpdate("companyId = ?", String.valueOf(companyId)));
            }

            @Override
            public void onFail(@Nullable ShopNode errResult) {
                if (callback == null) {
                    return;
                }
                // Whatever local returns, tree or failure value, reaches the caller through
                // onFail.
                localDataSource.getShopTree(companyId, new Callback<ShopNode>() {
                    @Override
                    public void onLoaded(ShopNode result) {
                        callback.onFail(result);
                    }

                    @Override
                    public void onFail(@Nullable ShopNode errResult) {
                        callback.onFail(errResult);
                    }
                });
            }
        });
    }

    /**
     * Pre-order, depth-first walk. A node is added only when its org id is positive and its user
     * bind status is 1, yet its children are visited either way. Pass null for list or map to
     * build just one. A repeated org id keeps the later node in the map, while the list keeps
     * both.
     */
    private void updateShopListAndMap(List<ShopNode> list, SparseArray<ShopNode> map, ShopNode node) {
        if (node == null) {
            return;
        }
        if (node.getOrgId() > 0 && node.getUserBindStatus() == 1) {
            if (list != null) {
                list.add(node);
            }
            if (map != null) {
                map.put(node.getOrgId(), node);
            }
        }
        List<ShopNode> children = node.getChildren();
        if (children != null && !children.isEmpty()) {
            for (ShopNode child : children) {
                updateShopListAndMap(list, map, child);
            }
        }
    }

    @Override
    @Deprecated
    public void getSaasState(int companyId, boolean force, Callback<Integer> callback) {
        // Under the Google Play check the answer is 0 right away and remote is not asked.
        if (CommonHelper.isGooglePlay()) {
            if (callback != null) {
                callback.onLoaded(0);
            }
            return;
        }
        remoteDataSource.getSaasStatus(companyId, force, new Callback<SparseArray<List<SaasStatus>>>() {
            @Override
            public void onLoaded(SparseArray<List<SaasStatus>> result) {
                if (callback != null) {
                    callback.onLoaded(summary(result));
                }
            }

            @Override
            public void onFail(@Nullable SparseArray<List<SaasStatus>> errResult) {
                if (callback != null) {
                    callback.onFail(summary(errResult));
                }
            }

            // Folds every shop's statuses to 0 or 1. A status with import state 2 returns 1 early,
            // and any other non-empty list also gives 1, so the result is 1 exactly when some shop
            // has a non-empty list. A null input gives 0.
            private int summary(SparseArray<List<SaasStatus>> app) {
                if (app == null) {
                    return 0;
                }
                boolean hasData = false;
                for (int i = 0, size = app.size(); i < size; i++) {
                    List<SaasStatus> list = app.valueAt(i);
                    if (list.isEmpty()) {
                        continue;
                    }
                    for (SaasStatus status : list) {
                        if (status.getImportStatus() == 2) {
                            return 1;
                        }
                    }
                    hasData = true;
                }
                return hasData ? 1 : 0;
            }
        });
    }

    @Override
    @Deprecated
    public void getSaasState(int companyId, int shopId, boolean force, Callback<Integer> callback) {
        if (CommonHelper.isGooglePlay()) {
            if (callback != null) {
                callback.onLoaded(0);
            }
            return;
        }
        // The remote request is made with shopId, and summary reads the entry keyed by that same
        // shopId.
        remoteDataSource.getSaasStatus(shopId, force, new Callback<SparseArray<List<SaasStatus>>>() {
            @Override
            public void onLoaded(SparseArray<List<SaasStatus>> result) {
                if (callback != null) {
                    callback.onLoaded(summary(result));
                }
            }

            @Override
            public void onFail(@Nullable SparseArray<List<SaasStatus>> errResult) {
                if (callback != null) {
                    callback.onFail(summary(errResult));
                }
            }

            // 0 when there is no input or the shop has no statuses, 2 when any status has import
            // state 2, and 1 otherwise. For example, states [1, 2] give 2 and [1] gives 1.
            private int summary(SparseArray<List<SaasStatus>> app) {
                if (app == null) {
                    return 0;
                }
                List<SaasStatus> list = app.get(shopId);
                if (list == null || list.isEmpty()) {
                    return 0;
                }
                int result = 1;
                for (SaasStatus status : list) {
                    if (status.getImportStatus() == 2) {
                        result = 2;
                        break;
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void getDeviceList(int companyId, @NonNull List<Integer> shopIds, List<String> typeList, boolean useLocal, Callback<Pair<List<DeviceShop>, DeviceExtra>> callback) {
        if (isShopIdsEmpty(shopIds, callback)) {
            return;
        }
        if (useLocal) {
            localDataSource.getDeviceList(companyId, shopIds, typeList, new Callback<Pair<List<DeviceShop>, DeviceExtra>>() {
                @Override
                public void onLoaded(Pair<List<DeviceShop>, DeviceExtra> result) {
                    if (callback != null) {
                        callback.onLoaded(result);
                    }
                    getDeviceListFromRemote(companyId, shopIds, typeList, null);
                }

                @Override
                public void onFail(@Nullable Pair<List<DeviceShop>, DeviceExtra> errResult) {
                    getDeviceListFromRemote(companyId, shopIds, typeList, callback);
                }
            });
        } else {
            getDeviceListFromRemote(companyId, shopIds, typeList, callback);
        }
    }

    @Override
    public void getDeviceListFromLocal(int companyId, @NonNull List<Integer> shopIds, List<String> typeList, @NonNull Callback<Pair<List<DeviceShop>, DeviceExtra>> callback) {
        if (isShopIdsEmpty(shopIds, callback)) {
            return;
        }
        localDataSource.getDeviceList(companyId, shopIds, typeList, callback);
    }

    /**
     * Success stamps and flattens the devices, answers the caller, then replaces the matching
     * database rows in one transaction. Failure gives a non-null callback the local data through
     * onFail.
     */
    private void getDeviceListFromRemote(int companyId, @NonNull List<Integer> shopIds, List<String> typeList, Callback<Pair<List<DeviceShop>, DeviceExtra>> callback) {
        if (isShopIdsEmpty(shopIds, callback)) {
            return;
        }
        remoteDataSource.getDeviceList(companyId, shopIds, typeList, new Callback<Pair<List<DeviceShop>, DeviceExtra>>() {
            @Override
            public void onLoaded(Pair<List<DeviceShop>, DeviceExtra> result) {
                // Each device gets its company and shop fields set before the callback, and these
                // are the same objects held in result, so the caller sees the stamped values. A
                // printer whose channel id is 0 is given channel 1.
                List<SmDevice> deviceList = new ArrayList<>();
                for (DeviceShop shop : result.first) {
                    for (SmDevice device : shop.getDeviceList()) {
                        device.updateInfo(companyId, shop.getShopId(), shop.getShopName());
                        if (TextUtils.equals("PRINTER", device.getType()) && device.getPrinterChannelId() == 0) {
                            device.setPrinterChannelId(1);
                        }
                        deviceList.add(device);
                    }
                }
                if (callback != null) {
                    callback.onLoaded(result);
                }
                // Shop ids are integers written straight into the clause, while types are bound as
                // arguments. For example, shops [3, 7] and types ["PRINTER"] give "companyId = ?
                // AND shopId in (3,7) AND type in (?)" with arguments [companyId, "PRINTER"].
                BackgroundExecutor.execute(() -> {
                    StringBuilder shopIdsBuilder = new StringBuilder();
                    for (Integer id : shopIds) {
                        if (shopIdsBuilder.length() > 0) {
                            shopIdsBuilder.append(",");
                        }
                        shopIdsBuilder.append(id);
                    }
                    String shopIds = shopIdsBuilder.toString();
                    String where;
                    // where clause followed by its bound arguments
                    List<String> conditions = new ArrayList<>();
                    conditions.add(String.valueOf(companyId));
                    // With no type filter, every device row of those shops is replaced; with one,
                    // only rows of the listed types.
                    if (typeList == null || typeList.isEmpty()) {
                        where = String.format(Locale.getDefault(), "companyId = ? AND shopId in (%s)", shopIds);
                    } else {
                        StringBuilder typeBuilder = new StringBuilder();
                        for (String s : typeList) {
                            if (typeBuilder.length() > 0) {
                                typeBuilder.append(",");
                            }
                            typeBuilder.append("?");
                            conditions.add(s);
                        }
                        where = String.format(Locale.getDefault(), "companyId = ? AND shopId in (%s) AND type in (%s)", shopIds, typeBuilder.toString());
                    }
                    conditions.add(0, where);
                    // Delete and save run in one transaction. An exception skips
                    // setTransactionSuccessful, so endTransaction in finally rolls both back and
                    // the old rows stay.
                    try {
                        LitePal.beginTransaction();
                        LitePal.deleteAll(SmDevice.class, conditions.toArray(new String[0]));
                        LitePal.saveAll(deviceList);
                        LitePal.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        LitePal.endTransaction();
                    }
                });
            }

            @Override
            public void onFail(@Nullable Pair<List<DeviceShop>, DeviceExtra> errResult) {
                if (callback == null) {
                    return;
                }
                localDataSource.getDeviceList(companyId, shopIds, typeList, new Callback<Pair<List<DeviceShop>, DeviceExtra>>() {
                    @Override
                    public void onLoaded(Pair<List<DeviceShop>, DeviceExtra> result) {
                        callback.onFail(result);
                    }

                    @Override
                    public void onFail(@Nullable Pair<List<DeviceShop>, DeviceExtra> errResult) {
                        callback.onFail(errResult);
                    }
                });
            }
        });
    }

    @Override
    public void getSaasStatus(int companyId, @NonNull List<Integer> shopIds, boolean useCache, boolean useLocal, Callback<SparseArray<List<SaasStatus>>> callback) {
        if (isShopIdsEmpty(shopIds, callback)) {
            return;
        }
        if (useCache) {
            if (getSaasStatusFromCache(companyId, shopIds, callback)) {
                return;
            }
        }
        if (useLocal) {
            localDataSource.getSaasStatus(companyId, shopIds, new Callback<SparseArray<List<SaasStatus>>>() {
                @Override
                public void onLoaded(SparseArray<List<SaasStatus>> result) {
                    if (callback != null) {
                        callback.onLoaded(result);
                    }
                    getSaasStatusFromRemote(companyId, shopIds, null);
                }

                @Override
                public void onFail(@Nullable SparseArray<List<SaasStatus>> errResult) {
                    getSaasStatusFromRemote(companyId, shopIds, callback);
                }
            });
        } else {
            getSaasStatusFromRemote(companyId, shopIds, callback);
        }
    }

    /**
     * Returns true and answers the caller only when every requested shop id has a cached list. It
     * stops at the first miss: with shops 1 and 2 cached, a request for [1, 3] breaks at 3, the
     * size is 1 rather than 2, and it returns false. A duplicate id such as [1, 1] also fails the
     * size check.
     */
    private boolean getSaasStatusFromCache(int companyId, @NonNull List<Integer> shopIds, Callback<SparseArray<List<SaasStatus>>> callback) {
        SparseArray<List<SaasStatus>> cache = mSaasStatus.get(companyId);
        if (cache == null) {
            return false;
        }
        SparseArray<List<SaasStatus>> result = new SparseArray<>(shopIds.size());
        for (Integer shopId : shopIds) {
            List<SaasStatus> list = cache.get(shopId);
            if (list == null) {
                break;
            }
            result.put(shopId, list);
        }
        if (result.size() == shopIds.size()) {
            if (callback != null) {
                callback.onLoaded(result);
            }
            return true;
        }
        return false;
    }

    private void getSaasStatusFromRemote(int companyId, @NonNull List<Integer> shopIds, Callback<SparseArray<List<SaasStatus>>> callback) {
        if (isShopIdsEmpty(shopIds, callback)) {
            return;
        }
        remoteDataSource.getSaasStatus(companyId, shopIds, new Callback<SparseArray<List<SaasStatus>>>() {
            @Override
            public void onLoaded(SparseArray<List<SaasStatus>> result) {
                // The company entry is replaced by this result, so shops cached by an earlier
                // request but absent here drop out of the cache.
                mSaasStatus.put(companyId, result);
                BackgroundExecutor.execute(() -> {
                    StringBuilder shopIdsBuilder = new StringBuilder();
                    for (Integer id : shopIds) {
                        if (shopIdsBuilder.length() > 0) {
                            shopIdsBuilder.append(",");
                        }
                        shopIdsBuilder.append(id);
                    }
                    String shopIds = shopIdsBuilder.toString();
                    // Shop ids are inlined as integers, so companyId is the only bound argument
                    // passed to deleteAll.
                    String where = String.format(Locale.getDefault(), "companyId = ? AND shopId in (%s)", shopIds);
                    List<SaasStatusDao> list = new ArrayList<>();
                    for (int i = 0, size = result.size(); i < size; i++) {
                        List<SaasStatus> saasStatusList = result.valueAt(i);
                        for (SaasStatus status : saasStatusList) {
                            list.add(new SaasStatusDao(companyId, status));
                        }
                    }
                    try {
                        // Rows for the requested shops are deleted and every returned status is
                        // saved as a SaasStatusDao row tagged with the company.
                        LitePal.deleteAll(SaasStatusDao.class, where, String.valueOf(companyId));
                        LitePal.saveAll(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                if (callback != null) {
                    callback.onLoaded(result);
                }
            }

            @Override
            public void onFail(@Nullable SparseArray<List<SaasStatus>> errResult) {
                if (callback == null) {
                    return;
                }
                // Fallback order: a full memory-cache hit first, then local data, then null. Every
                // one of them is delivered through onFail.
                SparseArray<List<SaasStatus>> cache = mSaasStatus.get(companyId);
                SparseArray<List<SaasStatus>> result = new SparseArray<>(shopIds.size());
                if (cache != null) {
                    for (Integer shopId : shopIds) {
                        List<SaasStatus> list = cache.get(shopId);
                        if (list == null) {
                            break;
                        }
                        result.put(shopId, list);
                    }
                    if (result.size() == shopIds.size()) {
                        callback.onFail(result);
                        return;
                    }
                }
                localDataSource.getSaasStatus(companyId, shopIds, new Callback<SparseArray<List<SaasStatus>>>() {
                    @Override
                    public void onLoaded(SparseArray<List<SaasStatus>> result) {
                        callback.onFail(result);
                    }

                    @Override
                    public void onFail(@Nullable SparseArray<List<SaasStatus>> errResult) {
                        // When local also fails, its error value is dropped and the caller
                        // receives null.
                        callback.onFail(null);
                    }
                });
            }
        });
    }

    /**
     * Shared guard for the list loaders. It reports an empty id list as onFail(null) and tells the
     * caller to stop; a non-empty list passes through untouched.
     */
    private <T> boolean isShopIdsEmpty(@NonNull List<Integer> shopIds, Callback<T> callback) {
        if (shopIds.isEmpty()) {
            if (callback != null) {
                callback.onFail(null);
            }
            return true;
        }
        return false;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == CommonNotifications.logout) {
            permissionCache.clear();
            shopListCache.clear();
            shopMapCache.clear();
            shopTreeCache.clear();
            mSaasStatus.clear();
        } else if (id == CommonNotifications.importShop || id == CommonNotifications.shopCreate) {
            shopListCache.remove(SpUtils.getCompanyId());
            shopMapCache.remove(SpUtils.getCompanyId());
            shopTreeCache.remove(SpUtils.getCompanyId());
            mSaasStatus.remove(SpUtils.getCompanyId());
        }
    }

    /**
     * Adapts a tree callback to a list callback by flattening the tree on each delivery. A null
     * target ignores results, and a null failure value is passed on as null, not as an empty list.
     */
    private class ShopListCallbackAdapter implements Callback<ShopNode> {
        private final Callback<List<ShopNode>> callback;

        public ShopListCallbackAdapter(Callback<List<ShopNode>> callback) {
            this.callback = callback;
        }

        @Override
        public void onLoaded(ShopNode result) {
            if (callback == null) {
                return;
            }
            List<ShopNode> list = new ArrayList<>();
            updateShopListAndMap(list, null, result);
            callback.onLoaded(list);
        }

        @Override
        public void onFail(@Nullable ShopNode errResult) {
            if (callback == null) {
                return;
            }
            if (errResult == null) {
                callback.onFail(null);
                return;
            }
            List<ShopNode> list = new ArrayList<>();
            updateShopListAndMap(list, null, errResult);
            callback.onFail(list);
        }
    }

    /**
     * Map version of the list adapter: the tree is indexed by org id on each delivery, and null
     * failures stay null.
     */
    private class ShopMapCallbackAdapter implements Callback<ShopNode> {
        private final Callback<SparseArray<ShopNode>> callback;

        public ShopMapCallbackAdapter(Callback<SparseArray<ShopNode>> callback) {
            this.callback = callback;
        }

        @Override
        public void onLoaded(ShopNode result) {
            if (callback == null) {
                return;
            }
            SparseArray<ShopNode> map = new SparseArray<>();
            updateShopListAndMap(null, map, result);
            callback.onLoaded(map);
        }

        @Override
        public void onFail(@Nullable ShopNode errResult) {
            if (callback == null) {
                return;
            }
            if (errResult == null) {
                callback.onFail(null);
                return;
            }
            SparseArray<ShopNode> map = new SparseArray<>();
            updateShopListAndMap(null, map, errResult);
            callback.onFail(map);
        }
    }
}
