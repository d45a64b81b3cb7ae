/*
 * Gson wrapper that exposes the org_list array as ShopNode entries; getOrgList returns null when
 * org_list is absent.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sunmi.common.data.model.ShopNode;

public class ShopTreeResp {

    @SerializedName("org_list")
    private List<ShopNode> orgList;

    public List<ShopNode> getOrgList() {
        return orgList;
    }
}
