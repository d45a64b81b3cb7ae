/*
 * Wraps the shop_list from a remote shop response together with a selectable flag.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.pos.data.model.RemoteShopInfo;

import java.util.List;

public class RemoteShopResp {

    @SerializedName("shop_list")
    private List<RemoteShopInfo> shopList;

    /**
     * With no SerializedName, Gson reads this from a key named selectable; it stays false until
     * setSelectable is called.
     */
    private boolean selectable;


    public List<RemoteShopInfo> getShopList() {
        return shopList;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
