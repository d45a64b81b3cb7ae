package sunmi.common.data.local;

import org.litepal.crud.LitePalSupport;

import sunmi.common.data.model.ShopItem;

/**
 * One selected shop, stored by ShopManager.
 */
public class ShopSelectedDao extends LitePalSupport {

    private int shopId;
    private String shopName;

    /**
     * Empty, for LitePal when it reads the rows.
     */
    public ShopSelectedDao() {
    }

    public ShopSelectedDao(ShopItem item) {
        this.shopId = item.getShopId();
        this.shopName = item.getShopName();
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }
}
