/*
 * Higher-level data contract that adds forceRefresh and collapse flags to the network queries, a
 * separate local device query, and a fixed set of age bucket ids. How those flags are honored is
 * left to implementations. Every query reports through a Callback.
 */
package sunmi.common.data;

import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import java.util.List;

import sunmi.common.data.model.DeviceCategory;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.SaasStatus;

public interface CommonModel {

    // network api: saas
    void getShopTree(int saasId, boolean forceRefresh, boolean collapse, Callback<ShopNode> callback);

    /**
     * The same shop data is offered as a tree, a flat list, or a SparseArray keyed by int, and
     * each form takes the same two flags.
     */
    void getShopList(int saasId, boolean forceRefresh, boolean collapse, Callback<List<ShopNode>> callback);

    void getShopMap(int saasId, boolean forceRefresh, boolean collapse, Callback<SparseArray<ShopNode>> callback);

    void getDeviceCategory(Callback<ArrayMap<String, DeviceCategory>> callback);

    void getSaasStatus(int saasId, @NonNull List<Integer> shopIds, boolean forceRefresh, boolean collapse, Callback<SparseArray<List<SaasStatus>>> callback);

    /**
     * The deprecated getSaasState overloads return a single Integer instead of the per-key status
     * lists that getSaasStatus returns.
     */
    @Deprecated
    void getSaasState(int saasId, int shopId, boolean forceRefresh, Callback<Integer> callback);

    @Deprecated
    void getSaasState(int saasId, boolean isAllShop, Callback<Integer> callback);

    void getPermissions(int saasId, List<String> categories, boolean forceRefresh, boolean collapse, Callback<ArrayMap<String, Boolean>> callback);

    /**
     * isResetDeviceList is a flag the data-source version lacks. getDeviceListFromLocal takes the
     * same filters but no refresh flag.
     */
    void getDeviceList(int saasId, @NonNull List<Integer> shopIds, List<String> deviceCategories,
            boolean isResetDeviceList, Callback<Pair<List<DeviceShop>, DeviceExtra>> callback);

    // local query
    void getDeviceListFromLocal(int saasId, @NonNull List<Integer> shopIds, List<String> deviceCategories,
                                Callback<Pair<List<DeviceShop>, DeviceExtra>> callback);

    // profile config
    int AGE_LESS_18 = 0;
    /**
     * Ids 1 to 8 form the finer age buckets, while AGE_LESS_18 takes value 0 outside that run.
     */
    int AGE_0_6 = 1;
    int AGE_7_12 = 2;
    int AGE_13_18 = 3;
    int AGE_19_28 = 4;
    int AGE_29_35 = 5;
    int AGE_36_45 = 6;
    int AGE_46_55 = 7;
    int AGE_MORE_56 = 8;

    SparseIntArray getAgeRange();
}
