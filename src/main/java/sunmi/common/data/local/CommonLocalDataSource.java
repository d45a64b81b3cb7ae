/*
 * Serves the common data queries (permissions, shop tree, device categories, device lists and SaaS
 * status) from LitePal tables on the device. Each query method runs its read on
 * BackgroundExecutor, reshapes the rows into the callback's type, and posts onLoaded or onFail
 * through a Handler on the main looper, so results reach callers on the UI thread. A query that
 * throws is printed and treated like one that found nothing, which ends in onFail(null). One
 * shared instance is handed out by get(), and the only state it keeps is that Handler.
 */
package sunmi.common.data.local;

import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.litepal.LitePal;

import sunmi.common.data.Callback;
import sunmi.common.data.CommonDataSource;
import sunmi.common.data.model.DeviceCategory;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopNode;
import sunmi.common.data.model.SmDevice;
import sunmi.common.model.SaasStatus;
import sunmi.common.utils.json.JsonUtils;
import sunmi.common.utils.log.LogCat;

public class CommonLocalDataSource implements CommonDataSource {

    private static final String TAG = "CommonLocalDataSource";

    /**
     * Lazy holder: INSTANCE is created the first time get() touches Holder, and the JVM's class
     * initialization makes that creation happen once even with concurrent callers.
     */
    private static final class Holder {
        private static final CommonDataSource INSTANCE = new CommonLocalDataSource();
    }

    public static CommonDataSource get() {
        return Holder.INSTANCE;
    }

    /**
     * Created on the main looper so every callback posted through it runs on the main thread,
     * whichever background thread did the query.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void getPermissions(final int companyId, final List<String> permCodes, @NonNull final Callback<ArrayMap<String, Boolean>> callback) {
        BackgroundExecutor.execute(() -> {
            final StringBuilder permissions = new StringBuilder();
            final List<String> permArgs = new ArrayList<>();
            for (String permCode : permCodes) {
                if (permissions.length() > 0) {
                    permissions.append(",");
                }
                // Permission codes are bound as arguments instead of being inlined into the query
                permissions.append("?");
                permArgs.add(String.valueOf(permCode));
            }
            final String conditions = String.format(Locale.getDefault(), "companyId = ? AND permission in (%s)", permissions.toString());
            // LitePal.where takes the condition as its first string and the bound values after it,
            // in placeholder order: for companyId 5 and codes ["a","b"] the array is ["companyId =
            // ? AND permission in (?,?)", "5", "a", "b"].
            final List<String> whereArgs = new ArrayList<>();
            whereArgs.add(conditions);
            whereArgs.add(String.valueOf(companyId));
            whereArgs.addAll(permArgs);
            List<PermissionDao2> permDaos = null;
            try {
                // Any database error is swallowed here, leaving permDaos null so the caller sees
                // onFail(null).
                permDaos = LitePal.where(whereArgs.toArray(new String[0])).find(PermissionDao2.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (permDaos != null && !permDaos.isEmpty()) {
                final ArrayMap<String, Boolean> permMap = new ArrayMap<>();
                for (PermissionDao2 permDao : permDaos) {
                    // If several rows share a permission code, the last one read wins in the map.
                    permMap.put(permDao.getPermission(), permDao.isAuthorized());
                }
                boolean hasFailed = false;
                // One missing code is enough to report failure, so the check stops at the first
                // requested code absent from the map.
                for (String permCode : permCodes) {
                    if (!permMap.containsKey(permCode)) {
                        hasFailed = true;
                        break;
                    }
                }
                if (!hasFailed) {
                    handler.post(() -> callback.onLoaded(permMap));
                } else {
                    handler.post(() -> callback.onFail(permMap));
                }
            } else {
                handler.post(() -> callback.onFail(null));
            }
        });
    }

    @Override
    public void getShopTree(final int companyId, @NonNull final Callback<ShopNode> callback) {
        BackgroundExecutor.execute(() -> {
            List<ShopNodeDao> shopNodeDaos = null;
            try {
                shopNodeDaos = LitePal.where("companyId = ?", String.valueOf(companyId)).find(ShopNodeDao.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shopNodeDaos != null && !shopNodeDaos.isEmpty()) {
                try {
                    // Only the first matching row is used, even if the company has several.
                    final ShopNode shopNode = JsonUtils.fromJson(shopNodeDaos.get(0).getShopNodeJson(), ShopNode.class);
                    handler.post(() -> callback.onLoaded(shopNode));
                    // Returning here keeps the success path from also reaching the onFail post
                    // below.
                    return;
                } catch (Exception e) {
                    LogCat.e(TAG, "Load shop tree from local failed. " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
            handler.post(() -> callback.onFail(null));
        });
    }

    @Override
    public void getDeviceCategory(@NonNull final Callback<ArrayMap<String, DeviceCategory>> callback) {
        BackgroundExecutor.execute(() -> {
            List<DeviceCategory> categories = null;
            try {
                categories = LitePal.findAll(DeviceCategory.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (categories != null && !categories.isEmpty()) {
                final ArrayMap<String, DeviceCategory> map = new ArrayMap<>();
                for (DeviceCategory category : categories) {
                    map.put(category.getCategoryTag(), category);
                }
                handler.post(() -> callback.onLoaded(map));
            } else {
                handler.post(() -> callback.onFail(null));
            }
        });
    }

    @Override
    public void getDeviceList(final int companyId, @NonNull final List<Integer> shopIds, final List<String> bindTypes,
                              @NonNull final Callback<Pair<List<DeviceShop>, DeviceExtra>> callback) {
        // An empty shop list fails at once on the main thread without touching the database, which
        // also avoids building an empty in () list.
        if (shopIds.isEmpty()) {
            handler.post(() -> callback.onFail(null));
            return;
        }
        BackgroundExecutor.execute(() -> {
            final StringBuilder shopIdBld = new StringBuilder();
            // Shop ids are integers and are written straight into the SQL text, so [3, 7] becomes
            // "3,7"; only companyId and the types are bound as arguments.
            for (Integer shopId : shopIds) {
                if (shopIdBld.length() > 0) {
                    shopIdBld.append(",");
                }
                shopIdBld.append(shopId);
            }
            final String shopIdString = shopIdBld.toString();
            final String conditions;
            final List<String> typeArgs = new ArrayList<>();
            // A null or empty bindTypes drops the type filter, so devices of every type in the
            // given shops are returned.
            if (bindTypes != null && !bindTypes.isEmpty()) {
                final StringBuilder typesBld = new StringBuilder();
                for (String bindType : bindTypes) {
                    if (typesBld.length() > 0) {
                        typesBld.append(",");
                    }
                    // Types are bound as arguments instead of being inlined into the query
                    typesBld.append("?");
                    typeArgs.add(String.valueOf(bindType));
                }
                // For shops [3, 7] and types ["T1", "T2"] this gives "companyId = ? AND shopId in
                // (3,7) AND type in (?,?)", with companyId, "T1" and "T2" as the arguments after
                // it.
                conditions = String.format(Locale.getDefault(), "companyId = ? AND shopId in (%s) AND type in (%s)", shopIdString, typesBld.toString());
            } else {
                conditions = String.format(Locale.getDefault(), "companyId = ? AND shopId in (%s)", shopIdString);
            }
            final List<String> whereArgs = new ArrayList<>();
            whereArgs.add(conditions);
            whereArgs.add(String.valueOf(companyId));
            whereArgs.addAll(typeArgs);
            List<SmDevice> smDevices = null;
            try {
                smDevices = LitePal.where(whereArgs.toArray(new String[0])).find(SmDevice.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (smDevices != null && !smDevices.isEmpty()) {
                // The first count is always 0 and the second is the number of matched devices, so
                // 4 rows give DeviceExtra(0, 4, []).
                final DeviceExtra deviceExtra = new DeviceExtra(0, smDevices.size(), Collections.emptyList());
                // Groups rows by shopId, so DeviceShop entries come out in HashMap iteration order
                // rather than in query or shopIds order.
                final Map<Integer, List<SmDevice>> shopDevices = new HashMap<>();
                for (SmDevice smDevice : smDevices) {
                    List<SmDevice> devices = shopDevices.get(smDevice.getShopId());
                    if (devices == null) {
                        devices = new ArrayList<>();
                        shopDevices.put(smDevice.getShopId(), devices);
                    }
                    devices.add(smDevice);
                }
                final List<DeviceShop> deviceShops = new ArrayList<>(shopDevices.size());
                for (Map.Entry<Integer, List<SmDevice>> deviceEntry : shopDevices.entrySet()) {
                    final List<SmDevice> deviceList = deviceEntry.getValue();
                    // Each group holds at least one device, so the shop name is taken from its
                    // first device.
                    deviceShops.add(new DeviceShop(deviceEntry.getKey(), deviceList.get(0).getShopName(), deviceList));
                }
                handler.post(() -> callback.onLoaded(new Pair<>(deviceShops, deviceExtra)));
            } else {
                handler.post(() -> callback.onFail(null));
            }
        });
    }

    @Override
    public void getSaasStatus(int companyId, boolean guideToSaas, Callback<SparseArray<List<SaasStatus>>> callback) {}

    @Override
    public void getSaasStatus(final int companyId, @NonNull final List<Integer> shopIds, @NonNull final Callback<SparseArray<List<SaasStatus>>> callback) {
        if (shopIds.isEmpty()) {
            handler.post(() -> callback.onFail(null));
            return;
        }
        BackgroundExecutor.execute(() -> {
            final StringBuilder shopIdBld = new StringBuilder();
            for (Integer shopId : shopIds) {
                if (shopIdBld.length() > 0) {
                    shopIdBld.append(",");
                }
                shopIdBld.append(shopId);
            }
            final String shopIdString = shopIdBld.toString();
            // Shop ids are inlined into the SQL as in getDeviceList, so companyId is the only
            // bound argument.
            final String conditions = String.format(Locale.getDefault(), "companyId = ? AND shopId in (%s)", shopIdString);
            List<SaasStatusDao> saasStatusDaos = null;
            try {
                saasStatusDaos = LitePal.where(conditions, String.valueOf(companyId)).find(SaasStatusDao.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (saasStatusDaos != null && !saasStatusDaos.isEmpty()) {
                final SparseArray<List<SaasStatus>> shopSaas = new SparseArray<>();
                for (SaasStatusDao saasStatusDao : saasStatusDaos) {
                    List<SaasStatus> saasList = shopSaas.get(saasStatusDao.getShopId());
                    if (saasList == null) {
                        saasList = new ArrayList<>();
                        shopSaas.put(saasStatusDao.getShopId(), saasList);
                    }
                    // Each row is converted through the SaasStatus constructor that takes a
                    // SaasStatusDao.
                    saasList.add(new SaasStatus(saasStatusDao));
                }
                handler.post(() -> callback.onLoaded(shopSaas));
            } else {
                handler.post(() -> callback.onFail(null));
            }
        });
    }
}
