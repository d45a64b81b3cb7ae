/*
 * Contract for a lower-level source of shop, device, permission and SaaS data. Each method reports
 * through a Callback instead of returning a value. Status results come back as a SparseArray keyed
 * by int, and permissions as a map from category to Boolean.
 */
package sunmi.common.data;

import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.List;

import sunmi.common.data.model.DeviceCategory;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.SaasStatus;

public interface CommonDataSource {

    void getShopTree(int saasId, @NonNull Callback<ShopNode> callback);

    void getDeviceCategory(@NonNull Callback<ArrayMap<String, DeviceCategory>> callback);

    void getSaasStatus(int saasId, @NonNull List<Integer> shopIds, @NonNull Callback<SparseArray<List<SaasStatus>>> callback);

    @Deprecated
    void getSaasStatus(int saasId, boolean isAllShop, Callback<SparseArray<List<SaasStatus>>> callback);

    // Get permissions by category
    void getPermissions(int saasId, List<String> categories, @NonNull Callback<ArrayMap<String, Boolean>> callback);

    /**
     * The device list and a DeviceExtra come back together as one Pair, so a single callback
     * delivers both parts.
     */
    void getDeviceList(int saasId, @NonNull List<Integer> shopIds, List<String> deviceCategories,
            @NonNull Callback<Pair<List<DeviceShop>, DeviceExtra>> callback);

}
