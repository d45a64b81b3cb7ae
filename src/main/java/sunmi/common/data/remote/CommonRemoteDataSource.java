/*
 * Fetches permissions, the shop tree, SaaS authorization status, device categories and device
 * lists from the remote APIs and reshapes each response for the caller's Callback. Each method
 * passes a RetrofitCallback whose onSuccess treats a null body or null list as failure by calling
 * its own onFail, so callers then get onFail(null), or cached data for the deprecated status call.
 * The one instance is built lazily by a holder class, and its constructor subscribes to logout,
 * company switch, shop import and shop creation notifications. Any of these clears the per-shop
 * SaaS cache, which only the deprecated getSaasStatus reads and writes.
 */
package sunmi.common.data.remote;

import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sunmi.common.constant.CommonNotifications;
import sunmi.common.constant.enums.DeviceType;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonDataSource;
import sunmi.common.data.model.DeviceCategory;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.DeviceCategoryResp;
import sunmi.common.model.DeviceListResp;
import sunmi.common.model.PermissionResp;
import sunmi.common.model.SaasAuthResp;
import sunmi.common.model.SaasStatus;
import sunmi.common.model.ShopTreeResp;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.cloud.DeviceApi;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.log.LogCat;

public class CommonRemoteDataSource implements CommonDataSource, BaseNotification.NotificationCenterDelegate {
    private static final String TAG = CommonRemoteDataSource.class.getSimpleName();

    /**
     * SaaS status cache keyed by the requested shop id, each value grouping statuses by every
     * entry's own shop id; written and read only by the deprecated getSaasStatus and emptied in
     * didReceivedNotification.
     */
    private SparseArray<SparseArray<List<SaasStatus>>> saasMap = new SparseArray<>(1);


    /**
     * Registers for the four notifications that invalidate saasMap, so a cache filled later can
     * still be cleared by them.
     */
    private CommonRemoteDataSource() {
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.logout);
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.companySwitch);
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.importShop);
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.shopCreate);
    }

    public static CommonDataSource get() {
        return Holder.INSTANCE;
    }

    /**
     * The holder is initialized on the first call to get(), so the instance and its observer
     * registrations are created lazily, and JVM class initialization ensures only one instance
     * even when the first calls happen at once.
     */
    private static final class Holder {
        private static final CommonDataSource INSTANCE = new CommonRemoteDataSource();
    }

    @Override
    public void getPermissions(int shopId, List<String> featureCodeList,
                               @NonNull final Callback<ArrayMap<String, Boolean>> callback) {
        SunmiStoreApi.getInstance().getPermissions(shopId, featureCodeList, new RetrofitCallback<PermissionResp>() {
            @Override
            public void onSuccess(int code, String msg, PermissionResp resp) {
                // A missing body or permission map goes through onFail, so the caller sees only
                // onFail(null).
                if (resp == null || resp.getPermissions() == null) {
                    onFail(code, msg, null);
                    return;
                }

                Map<String, Integer> originPermissions = resp.getPermissions();
                ArrayMap<String, Boolean> permissionMap = new ArrayMap<>(originPermissions.size());
                // Iterates the requested codes, not the returned ones, so every requested code
                // gets an entry; an absent code or any value other than 1 maps to false, e.g.
                // request [a, b, c] with response {a:1, b:0} gives {a:true, b:false, c:false}.
                for (String featureCode : featureCodeList) {
                    Integer permission = originPermissions.get(featureCode);
                    permissionMap.put(featureCode, permission != null && permission == 1);
                }
                callback.onLoaded(permissionMap);
            }

            @Override
            public void onFail(int code, String msg, PermissionResp resp) {
                LogCat.e(TAG, "Load permission list Failed. " + code + ":" + msg);
                callback.onFail(null);
            }
        });
    }

    @Override
    public void getShopTree(int parentId, @NonNull Callback<ShopNode> callback) {
        SunmiStoreApi.getInstance().getShopTree(parentId, new RetrofitCallback<ShopTreeResp>() {
            @Override
            public void onSuccess(int code, String msg, ShopTreeResp resp) {
                if (resp == null || resp.getOrgList() == null) {
                    onFail(code, msg, null);
                    return;
                }

                List<ShopNode> shopNodeList = resp.getOrgList();
                // The returned list is handed whole to the ShopNode constructor, and the callback
                // receives that one node.
                ShopNode shopNode = new ShopNode(shopNodeList);
                callback.onLoaded(shopNode);
            }

            @Override
            public void onFail(int code, String msg, ShopTreeResp resp) {
                LogCat.e(TAG, "Load shop tree Failed. " + code + ":" + msg);
                callback.onFail(null);
            }
        });
    }

    @Deprecated
    @Override
    public void getSaasStatus(int shopId, boolean force, final Callback<SparseArray<List<SaasStatus>>> callback) {
        // Unless forced, a cached entry is returned synchronously with no request; an entry exists
        // only after a successful load and since the last clearing notification.
        if (!force && saasMap.get(shopId) != null) {
            if (callback != null) {
                callback.onLoaded(saasMap.get(shopId));
            }
            return;
        }

        SunmiStoreApi.getInstance().getAuthorizeInfo(shopId, new RetrofitCallback<SaasAuthResp>() {
            @Override
            public void onSuccess(int code, String msg, SaasAuthResp resp) {
                if (resp == null || resp.getList() == null) {
                    onFail(code, msg, resp);
                    return;
                }

                List<SaasStatus> saasStatusList = resp.getList();
                SparseArray<List<SaasStatus>> parsed = new SparseArray<>();
                // Groups by each status's own shop id, e.g. entries with shop ids 5, 5, 7 give
                // {5:[s1, s2], 7:[s3]}; the result then replaces any cached entry for the
                // requested shopId.
                for (SaasStatus saasStatus : saasStatusList) {
                    List<SaasStatus> savedList = parsed.get(saasStatus.getShopId());
                    if (savedList == null) {
                        savedList = new ArrayList<>();
                        parsed.put(saasStatus.getShopId(), savedList);
                    }
                    savedList.add(saasStatus);
                }
                saasMap.put(shopId, parsed);
                if (callback != null) {
                    callback.onLoaded(parsed);
                }
            }

            @Override
            public void onFail(int code, String msg, SaasAuthResp resp) {
                LogCat.e(TAG, "Load saas status Failed. " + code + ":" + msg);
                if (callback != null) {
                    // On failure the caller gets the stale cached value, which is null if nothing
                    // was loaded yet or the cache was cleared.
                    callback.onFail(saasMap.get(shopId));
                }
            }
        });
    }

    @Override
    public void getDeviceCategory(@NonNull final Callback<ArrayMap<String, DeviceCategory>> callback) {
        DeviceApi.getInstance().getDeviceCategory(new RetrofitCallback<DeviceCategoryResp>() {
            @Override
            public void onSuccess(int code, String msg, final DeviceCategoryResp resp) {
                if (resp == null || resp.getList() == null) {
                    onFail(code, msg, null);
                    return;
                }

                // Keyed by category tag, so a later category with the same tag replaces an earlier
                // one; an empty list yields an empty map.
                ArrayMap<String, DeviceCategory> categoryMap = new ArrayMap<>();
                for (DeviceCategory category : resp.getList()) {
                    categoryMap.put(category.getCategoryTag(), category);
                }
                callback.onLoaded(categoryMap);
            }

            @Override
            public void onFail(int code, String msg, DeviceCategoryResp resp) {
                callback.onFail(null);
            }
        });
    }

    @Override
    public void getDeviceList(int baseShopId, @NonNull List<Integer> shopIds, List<String> types,
                              @NonNull Callback<Pair<List<DeviceShop>, DeviceExtra>> callback) {
        // Stays null when no types are given and the build is not the Google Play one, and is
        // passed as null to the device list API.
        List<String> tagList = null;
        if (types != null && !types.isEmpty()) {
            // 已指定设备类型
            tagList = new ArrayList<>(types.size());
            for (String type : types) {
                // Each device type is converted to the model category the API filters on.
                tagList.add(DeviceType.getModelCategoryByType(type));
            }
        } else if (CommonHelper.isGooglePlay()) {
            // 未指定设备类型，GooglePlay版本默认设备类型：路由、摄像头、打印机
            tagList = new ArrayList<>();
            tagList.add(DeviceType.getModelCategoryByType("ROUTER"));
            tagList.add(DeviceType.getModelCategoryByType("IPC"));
            tagList.add(DeviceType.getModelCategoryByType("PRINTER"));
        }

        DeviceApi.getInstance().getDeviceList(baseShopId, shopIds, tagList, new RetrofitCallback<DeviceListResp>() {

            @Override
            public void onSuccess(int code, String msg, DeviceListResp resp) {
                if (resp == null || resp.getShopList() == null) {
                    onFail(code, msg, resp);
                    return;
                }

                // A null failed-model list counts as empty, so the extra always carries a non-null
                // list; each failed model category is mapped back to a device type, the reverse of
                // the conversion used for the request.
                List<String> failedModelList = resp.getFailedModelList() != null ? resp.getFailedModelList() : new ArrayList<>();
                List<String> failedTypeList = new ArrayList<>(failedModelList.size());
                for (String modelCategory : failedModelList) {
                    failedTypeList.add(DeviceType.getTypeByModelCategory(modelCategory));
                }
                DeviceExtra extra = new DeviceExtra(resp.getOnlineCount(), resp.getOfflineCount(), failedTypeList);

                callback.onLoaded(new Pair<>(resp.getShopList(), extra));
            }

            @Override
            public void onFail(int code, String msg, DeviceListResp resp) {
                LogCat.e(TAG, "Load device list Failed. " + code + ":" + msg);
                callback.onFail(null);
            }
        });
    }

    @Override
    public void getSaasStatus(int shopId, @NonNull List<Integer> shopIds,
                              final @NonNull Callback<SparseArray<List<SaasStatus>>> callback) {
        SunmiStoreApi.getInstance().getMultiAuthorizeInfo(shopId, shopIds, new RetrofitCallback<SaasAuthResp>() {
            @Override
            public void onSuccess(int code, String msg, SaasAuthResp resp) {
                if (resp == null || resp.getList() == null) {
                    onFail(code, msg, resp);
                    return;
                }

                List<SaasStatus> saasStatusList = resp.getList();
                SparseArray<List<SaasStatus>> parsed = new SparseArray<>();
                // Seeds every requested shop id with an empty list, so shops with no status still
                // appear in the result; duplicate ids collapse to one key.
                for (Integer requireShopId : shopIds) {
                    parsed.put(requireShopId, new ArrayList<SaasStatus>(1));
                }
                for (SaasStatus saasStatus : saasStatusList) {
                    List<SaasStatus> savedList = parsed.get(saasStatus.getShopId());
                    // A status for a shop that was not requested is logged but still kept under
                    // its own shop id.
                    if (savedList == null) {
                        LogCat.e(TAG, "Error: get SaaS status: shop id not request.");
                        savedList = new ArrayList<>(1);
                        parsed.put(saasStatus.getShopId(), savedList);
                    }
                    savedList.add(saasStatus);
                }
                // Unlike the deprecated overload, this result is not stored in saasMap.
                if (callback != null) {
                    callback.onLoaded(parsed);
                }
            }

            @Override
            public void onFail(int code, String msg, SaasAuthResp resp) {
                LogCat.e(TAG, "Load saas status Failed. " + code + ":" + msg);
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Any of the four subscribed events drops every cached status, so the next unforced
        // deprecated getSaasStatus call goes to the network.
        if (id == CommonNotifications.logout || id == CommonNotifications.companySwitch
                || id == CommonNotifications.importShop || id == CommonNotifications.shopCreate) {
            saasMap.clear();
        }
    }
}
