/*
 * Gson wrapper for the shop_list array of WhiteShopInfo entries. The list is null when shop_list
 * is absent, and setShopList replaces it wholesale.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WhiteShopListResp {
    @SerializedName("shop_list")
    private List<WhiteShopInfo> shopList;

    public List<WhiteShopInfo> getShopList() {
        return shopList;
    }

    public void setShopList(List<WhiteShopInfo> shopList) {
        this.shopList = shopList;
    }
}
