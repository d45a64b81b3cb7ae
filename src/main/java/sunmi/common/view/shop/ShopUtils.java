package sunmi.common.view.shop;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.data.model.ShopItem;

/**
 * Reads the shop picker's result (extra "shops", a list of ShopItem) and builds its shopIds extra.
 */
public class ShopUtils {

    /**
     * All picked shops, or null when the result holds none.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static ArrayList<ShopItem> getMultiSelected(Context context, @Nullable Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<ShopItem> shops = (ArrayList<ShopItem>) data.getSerializableExtra("shops");
        return shops == null || shops.isEmpty() ? null : shops;
    }

    /**
     * The first picked shop, or null when the result holds none.
     */
    @Nullable
    public static ShopItem getSingleSelected(Context context, @Nullable Intent data) {
        ArrayList<ShopItem> shops = getMultiSelected(context, data);
        return shops == null ? null : shops.get(0);
    }

    public static ArrayList<Integer> getShopIds(@Nullable List<ShopItem> shops) {
        ArrayList<Integer> ids = new ArrayList<>();
        if (shops != null) {
            for (ShopItem shop : shops) {
                ids.add(shop.getShopId());
            }
        }
        return ids;
    }

    public static ArrayList<Integer> getShopIds(int shopId) {
        ArrayList<Integer> ids = new ArrayList<>(1);
        ids.add(shopId);
        return ids;
    }
}
